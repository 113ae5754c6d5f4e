/*
 * Loads the current contents of a widget's take-away cart as a TakeAwayOrder. The constructor
 * captures the API version, app key, widget id and the logged-in user's session token from the
 * Context. loadDataFromNetwork forwards them to LannorenApi.takeAwayShowCartItems and returns what
 * it gives back.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayShowCartItemsRequest extends RetrofitSpiceRequest<TakeAwayOrder, LannorenApi> {

    /**
     * Shared by every instance because it is derived from the class name.
     */
    public static final String CACHE_KEY = TakeAwayShowCartItemsRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String apiSessionToken;

    public TakeAwayShowCartItemsRequest(Context context, long widgetId) {
        super(TakeAwayOrder.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        // Read once here, so the cart shown belongs to the user logged in when the request was
        // created.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public TakeAwayOrder loadDataFromNetwork() throws Exception {
        // The deserialized order is returned as it is, and RoboSpice hands it to the request's
        // listener.
        return getService().takeAwayShowCartItems(apiVersion, appUid, widgetId, apiSessionToken);
    }
}
