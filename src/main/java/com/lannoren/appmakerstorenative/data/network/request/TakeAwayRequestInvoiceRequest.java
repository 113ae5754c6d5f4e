/*
 * Asks the server to issue an invoice for a widget's take-away order, and yields no data. The API
 * version, app key, widget id and session token are captured in the constructor. They are passed
 * unchanged to LannorenApi.takeAwayRequestInvoice when RoboSpice runs the request.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayRequestInvoiceRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    /**
     * Derived from the class name, so all instances share one key.
     */
    public static final String CACHE_KEY = TakeAwayRequestInvoiceRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String apiSessionToken;

    public TakeAwayRequestInvoiceRequest(Context context, long widgetId) {
        super(Void.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        // Captured when the request is built, not when it runs.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The response body is ignored; success means only that the call threw no exception.
        getService().takeAwayRequestInvoice(apiVersion, appUid, widgetId, apiSessionToken);
        return null;
    }
}
