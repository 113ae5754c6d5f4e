/*
 * Fetches the take-away tab items configured for a widget. Only the API version, app key and
 * widget id are sent; unlike the cart requests, no session token is read or passed. RoboSpice runs
 * loadDataFromNetwork, which calls LannorenApi.getTakeAwayTabsItems with retries turned off.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayTabsGadgetItems;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayTabsItemsRequest extends RetrofitSpiceRequest<TakeAwayTabsGadgetItems, LannorenApi> {

    private String apiVersion;
    private String appUid;
    /**
     * Not final here, unlike in the cart requests, but nothing in this class changes it after
     * construction.
     */
    private long widgetId;

    public TakeAwayTabsItemsRequest(Context context, long widgetId) {
        super(TakeAwayTabsGadgetItems.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
    }

    @Override
    public TakeAwayTabsGadgetItems loadDataFromNetwork() throws Exception {
        // A null retry policy stops RoboSpice from retrying, so a failure goes straight to the
        // listener.
        setRetryPolicy(null);
        return getService().getTakeAwayTabsItems(apiVersion, appUid, widgetId);
    }
}
