/*
 * Posts a prepared TakeAwayAddToCartEntity to a widget's cart and returns the server's cart
 * response, allowing one retry after a failure.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class TakeAwayAddToCartRequest extends RetrofitSpiceRequest<TakeAwayAddToCartResponse, LannorenApi> {

    public static final String CACHE_KEY = TakeAwayAddToCartRequest.class.getCanonicalName();

    private final TakeAwayAddToCartEntity request;
    private String apiVersion;
    private String appUid;
    private final long widgetId;


    public TakeAwayAddToCartRequest(Context context, long widgetId, TakeAwayAddToCartEntity request) {
        super(TakeAwayAddToCartResponse.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.request = request;
        // Writes the session token into the caller's entity, so the passed object is changed as a
        // side effect and any token it carried is overwritten.
        request.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public TakeAwayAddToCartResponse loadDataFromNetwork() throws Exception{
        // One retry after 2500 ms with a multiplier of 1, so a failed add is attempted at most
        // twice in total.
        setRetryPolicy(new DefaultRetryPolicy(1, 2500, 1f));
        return getService().takeAwayAddToCart(apiVersion, appUid, widgetId, request);
    }
}
