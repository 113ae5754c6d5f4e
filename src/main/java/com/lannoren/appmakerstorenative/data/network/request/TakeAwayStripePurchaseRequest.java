/*
 * Sends a Stripe token for a widget's take-away cart to the server as a purchase, and yields no
 * data. The constructor captures the credentials, the token and the session token.
 * loadDataFromNetwork passes them unchanged to LannorenApi.takeAwayStripePurchase.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayStripePurchaseRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    /**
     * Sent as given; this class neither checks nor changes it.
     */
    private String stripeToken;
    private String apiSessionToken;

    public TakeAwayStripePurchaseRequest(Context context, long widgetId, String stripeToken) {
        super(Void.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.stripeToken = stripeToken;
        // Captured at construction, so the purchase is tied to the user logged in at that moment.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The response is discarded; a failed purchase shows up only as an exception from this
        // call.
        getService().takeAwayStripePurchase(apiVersion, appUid, widgetId, stripeToken, apiSessionToken);
        return null;
    }
}
