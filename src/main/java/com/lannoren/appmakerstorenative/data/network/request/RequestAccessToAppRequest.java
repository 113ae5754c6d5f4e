/*
 * Sends a RequestAccessModel to the API's access endpoint and returns the reply parsed as
 * ErrorResponse, which is the declared result type of the call.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.RequestAccessModel;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RequestAccessToAppRequest extends RetrofitSpiceRequest<ErrorResponse, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private RequestAccessModel requestAccessModel;

    public RequestAccessToAppRequest(Context context, RequestAccessModel requestAccessModel) {
        super(ErrorResponse.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.requestAccessModel = requestAccessModel;
    }

    @Override
    public ErrorResponse loadDataFromNetwork() throws Exception {
        // No retry policy, so a failed submission is reported once and the same access request is
        // not posted again.
        setRetryPolicy(null);
        return getService().requestAccess(apiVersion, appUid, requestAccessModel);
    }

}
