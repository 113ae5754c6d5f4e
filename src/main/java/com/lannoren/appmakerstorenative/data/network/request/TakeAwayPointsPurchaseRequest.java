/*
 * Tells the API to carry out a points purchase for one widget as the logged-in user; the result
 * type is Void, so only success or failure reaches the caller.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayPointsPurchaseRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    public static final String CACHE_KEY = TakeAwayPointsPurchaseRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String apiSessionToken;


    public TakeAwayPointsPurchaseRequest(Context context, long widgetId) {
        super(Void.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        // Token captured at construction; a later logout or login does not change what this
        // request sends.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // Whatever the service returns is discarded and null is returned, matching the Void result
        // type.
        getService().takeAwayPointsPurchase(apiVersion, appUid, widgetId, apiSessionToken);
        return null;
    }
}
