/*
 * Lists the calendar entries of one added widget within a time window. The start and end strings
 * go to LannorenApi.calendarListData exactly as given, so the caller must use the format the
 * server expects. The result is a CalendarDataList.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel.CalendarDataList;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CalendarListDataRequest extends RetrofitSpiceRequest<CalendarDataList, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;

    private long addedWidgetId;
    private String startAt;
    private String endAt;

    /**
     * The API version and app key are resolved from resources here, so running the request needs
     * no further resource lookups.
     */
    public CalendarListDataRequest(Context context, long addedWidgetId, String startAt, String endAt) {
        super(CalendarDataList.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.context = context;
        this.addedWidgetId = addedWidgetId;
        this.startAt = startAt;
        this.endAt = endAt;
    }

    @Override
    public CalendarDataList loadDataFromNetwork() throws Exception {

        return getService().calendarListData(apiVersion, appUid, addedWidgetId, startAt, endAt);
    }
}
