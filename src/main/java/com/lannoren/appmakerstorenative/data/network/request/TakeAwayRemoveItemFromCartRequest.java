/*
 * Removes one product, size or subproduct from a widget's take-away cart. The constructor stores
 * the credentials, session token, item type and item id. When the request runs, the type is mapped
 * to the API's plural path segment and sent to LannorenApi.takeAwayRemoveItemFromCart, and null is
 * returned.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayRemoveItemFromCartRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    public static final String CACHE_KEY = TakeAwayRemoveItemFromCartRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    /**
     * Kept in its raw singular form and converted only when the request runs, so a null type fails
     * at execution rather than at construction.
     */
    private String itemType;
    private final long itemId;
    private String apiSessionToken;

    public TakeAwayRemoveItemFromCartRequest(Context context, long widgetId, String itemType, long itemId) {
        super(Void.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.itemType = itemType;
        this.itemId = itemId;
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The item type passes through convertIteTypeToParam first; for example "size" goes out as
        // "sizes".
        getService().takeAwayRemoveItemFromCart(apiVersion, appUid, widgetId, convertIteTypeToParam(itemType), itemId, apiSessionToken);
        return null;
    }

    // Maps an item type to the plural path segment used by the API
    private static String convertIteTypeToParam(final String itemType) {
        String param;
        // A switch on a null String throws NullPointerException, so itemType must not be null.
        switch (itemType) {
            case "product":
                param = "products";
                break;
            case "size":
                param = "sizes";
                break;
            case "subproduct":
                param = "subproducts";
                break;
            // Any type not listed falls back to the product segment, so "combo" becomes "products"
            // and targets products instead of failing.
            default:
                param = "products";
        }
        return param;
    }
}
