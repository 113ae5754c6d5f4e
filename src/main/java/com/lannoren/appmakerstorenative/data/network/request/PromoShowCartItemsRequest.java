/*
 * Asks the API for the promo cart contents of one widget on behalf of the logged-in user and
 * returns them as PromoCarts without storing anything.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class PromoShowCartItemsRequest extends RetrofitSpiceRequest<PromoCarts, LannorenApi> {
    /**
     * One fixed key per class, so any request keyed with it maps to the same cache entry whatever
     * its widget.
     */
    public static final String CACHE_KEY = PromoShowCartItemsRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String apiSessionToken;


    public PromoShowCartItemsRequest(Context context, long widgetId) {
        super(PromoCarts.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        // The session token is read once when the request is built, so a login change afterwards
        // does not affect this instance.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public PromoCarts loadDataFromNetwork() throws Exception {
        return getService().promoShowCartItems(apiVersion, appUid, widgetId, apiSessionToken);
    }
}
