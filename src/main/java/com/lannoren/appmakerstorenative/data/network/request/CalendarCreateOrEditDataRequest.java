/*
 * Creates a calendar entry or updates an existing one for an added widget, and the isEditMode flag
 * given at construction picks the endpoint. Both paths wrap the CalendarData in a
 * CalendarDataModel before sending it and return the CalendarData the server answers with.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel;
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel.CalendarData;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CalendarCreateOrEditDataRequest extends RetrofitSpiceRequest<CalendarData, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;

    private long addedWidgetId;
    private CalendarData calendarData;
    private boolean isEditMode;

    public CalendarCreateOrEditDataRequest(Context context, long addedWidgetId, CalendarData calendarData, boolean isEditMode) {
        super(CalendarData.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.context = context;
        this.addedWidgetId = addedWidgetId;
        this.calendarData = calendarData;
        this.isEditMode = isEditMode;
    }

    @Override
    public CalendarData loadDataFromNetwork() throws Exception {
        // With no retry policy, the spice service does not run the call again after a failure, so
        // a create is not submitted twice.
        setRetryPolicy(null);

        CalendarDataModel calendarDataModel = new CalendarDataModel(calendarData);

        // In edit mode the target entry is identified by calendarData.id turned into a string, so
        // the data passed in must already carry the server's id; the create path passes no
        // separate id.
        return isEditMode ? getService().calendarEditData(apiVersion, appUid, addedWidgetId, calendarDataModel, String.valueOf(calendarData.id)) :
                getService().calendarCreateData(apiVersion, appUid, addedWidgetId, calendarDataModel);
    }
}
