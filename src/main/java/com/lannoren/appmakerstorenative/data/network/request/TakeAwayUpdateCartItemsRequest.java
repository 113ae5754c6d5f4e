/*
 * Sends changed cart contents for a widget and returns the updated TakeAwayOrder. The constructor
 * writes the logged-in user's session token into the given entity, and the entity is then the
 * whole request body. loadDataFromNetwork passes it with the API version, app key and widget id to
 * LannorenApi.takeAwayUpdateCartItems.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayUpdateCartItemsRequest extends RetrofitSpiceRequest<TakeAwayOrder, LannorenApi> {


    /**
     * Built from the class name, so one key covers every instance.
     */
    public static final String CACHE_KEY = TakeAwayUpdateCartItemsRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    /**
     * Held by reference, so the caller's object is the one that is changed and sent.
     */
    private TakeAwayUpdateCartEntity entity;

    public TakeAwayUpdateCartItemsRequest(Context context, long widgetId, TakeAwayUpdateCartEntity entity) {
        super(TakeAwayOrder.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.entity = entity;
        // This changes the caller's entity in place, and a null entity throws NullPointerException
        // here, before any network work.
        this.entity.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public TakeAwayOrder loadDataFromNetwork() throws Exception {
        // The server's reply is returned as the new cart state.
        return getService().takeAwayUpdateCartItems(apiVersion, appUid, widgetId, entity);
    }
}
