/*
 * Deletes one calendar entry of an added widget on the server. The numeric entry id is turned into
 * a string for the call, the same way the edit request identifies entries. Because the result type
 * is Void, the only sign of success is that the call does not throw.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CalendarRemoveDataRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;

    private long addedWidgetId;
    private long calendarDataId;

    public CalendarRemoveDataRequest(Context context, long addedWidgetId, long calendarDataId) {
        super(Void.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.context = context;
        this.addedWidgetId = addedWidgetId;
        this.calendarDataId = calendarDataId;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {

        return getService().calendarRemoveData(apiVersion, appUid, addedWidgetId, String.valueOf(calendarDataId));
    }

}
