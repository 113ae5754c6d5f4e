/*
 * Confirms a PayPal payment for a widget's take-away cart and yields no data. Credentials and the
 * session token are captured from the Context when the request is built. loadDataFromNetwork
 * passes them with the PayPal payment string to LannorenApi.takeAwayConfirmPaypalOrder.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayProcessPaypalCartRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    public static final String CACHE_KEY = TakeAwayProcessPaypalCartRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String paypalPayment;
    private String apiSessionToken;

    public TakeAwayProcessPaypalCartRequest(Context context, long widgetId, String paypalPayment) {
        super(Void.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.paypalPayment = paypalPayment;
        // Read at construction time, so the request carries the user who was logged in when it was
        // built.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The response is discarded, and any exception from the call leaves loadDataFromNetwork,
        // so RoboSpice reports the request as failed.
        getService().takeAwayConfirmPaypalOrder(apiVersion, appUid, widgetId, paypalPayment, apiSessionToken);
        return null;
    }
}
