/*
 * Asks the server to rebuild a past take-away order for a widget and returns the TakeAwayOrder it
 * sends back. Unlike the other take-away requests, the session token is not a separate argument.
 * The constructor puts it in a JSON body under "api_session_token", and the version, app key,
 * widget id and order id go as separate arguments.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.google.gson.JsonObject;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayReorderRequest extends RetrofitSpiceRequest<TakeAwayOrder, LannorenApi> {
    private String apiVersion;
    private String appUid;
    private long orderId;
    private long widgetId;
    /**
     * Holds only the session token; it is built once, so running the request again sends the same
     * body.
     */
    private JsonObject jsonObject;

    public TakeAwayReorderRequest(Context context, long widgetId, long orderId) {
        super(TakeAwayOrder.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.orderId = orderId;
        this.widgetId = widgetId;
        this.jsonObject = new JsonObject();
        jsonObject.addProperty("api_session_token", DataStore.LoginUser.getSessionToken(context));
    }

    @Override
    public TakeAwayOrder loadDataFromNetwork() throws Exception {
        // With a null retry policy RoboSpice does not retry, so a failed reorder is not resent on
        // its own.
        setRetryPolicy(null);
        return getService().takeAwayReorder(apiVersion, appUid, widgetId, orderId, jsonObject);
    }
}
