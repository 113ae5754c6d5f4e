/*
 * Adds or removes one product in a widget's take-away cart in a single call, picked by the isAdd
 * flag, and returns the cart response.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayAddRemoveCartFastRequest extends RetrofitSpiceRequest<TakeAwayAddToCartResponse, LannorenApi> {

    /**
     * One key for the whole class, shared by adds and removes for any widget or product.
     */
    public static final String CACHE_KEY = TakeAwayAddRemoveCartFastRequest.class.getCanonicalName();

    private final TakeAwayAddToCartEntity request;
    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private boolean isAdd;
    private long productId;


    public TakeAwayAddRemoveCartFastRequest(Context context, long widgetId, long productId, boolean isAdd) {
        super(TakeAwayAddToCartResponse.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.isAdd = isAdd;
        this.productId = productId;
        request = new TakeAwayAddToCartEntity();
        // The body carries no item, only the session token; the product is identified by productId
        // in the call itself.
        request.item = null;
        request.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public TakeAwayAddToCartResponse loadDataFromNetwork() throws Exception{
        // An add posts the whole body, while a remove sends just the session token taken from it.
        if(isAdd)
            return getService().takeAwayAddToCartFast(apiVersion, appUid, widgetId, productId, request);
        else
            return getService().takeAwayRemoveFromCartFast(apiVersion, appUid, widgetId, productId, request.apiSessionToken);
    }
}
