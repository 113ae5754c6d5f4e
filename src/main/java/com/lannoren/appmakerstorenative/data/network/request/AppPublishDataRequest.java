/*
 * Fetches the app's publish data from the API using the api_version and api_key string resources,
 * and returns it without storing it.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.data.realm.AppPublishData;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class AppPublishDataRequest extends RetrofitSpiceRequest<AppPublishData, LannorenApi> {

    private String apiVersion;
    private String appUid;

    /**
     * Only the two resource strings are kept; the context itself is not retained.
     */
    public AppPublishDataRequest(Context context) {
        super(AppPublishData.class, LannorenApi.class);

        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
    }

    @Override
    public AppPublishData loadDataFromNetwork() {
        return getService().getAppPublishData(apiVersion, appUid);
    }
}
