package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Loads the logged-in end user's take-away orders of one period ("week", "month" or "all") over
 * every take-away gadget; the user is known by the token header.
 */
public class OrderHistoryRequest extends RetrofitSpiceRequest<TakeAwayOrdersResponse, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private String period;

    public OrderHistoryRequest(Context context, String period) {
        super(TakeAwayOrdersResponse.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        // The period is passed to the server as given and is not checked here.
        this.period = period;
    }

    @Override
    public TakeAwayOrdersResponse loadDataFromNetwork() throws Exception {
        // Unlike the password requests, this one keeps the default retry policy, so a failure may
        // be tried again before the listener hears of it.
        return getService().getOrderHistory(apiVersion, appUid, period);
    }
}
