/*
 * Sends the widget's take-away cart for order processing with the chosen payment value, and yields
 * no data. The constructor reads the API version, app key and the logged-in user's session token
 * from the Context. loadDataFromNetwork, which RoboSpice runs, passes these with the widget id,
 * payment and address fields to LannorenApi.takeAwayProcessOrder and returns null.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class TakeAwayProcessCartRequest extends RetrofitSpiceRequest<Void, LannorenApi> {

    /**
     * Built from the class name, so every instance of this request shares the same key.
     */
    public static final String CACHE_KEY = TakeAwayProcessCartRequest.class.getCanonicalName();

    private String apiVersion;
    private String appUid;
    private final long widgetId;
    private String payment;
    private String apiSessionToken;
    private String mAddressStreet;
    private String mAddressCity;
    private String mAddressLatitude;
    private String mAddressLongitude;
    private String mAddressCountry;

    public TakeAwayProcessCartRequest(Context context, long widgetId, String payment) {
        super(Void.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.widgetId = widgetId;
        this.payment = payment;
        // The token is read once, here, so the request keeps the user who was logged in when it
        // was built even if that changes before it runs.
        this.apiSessionToken = DataStore.LoginUser.getSessionToken(context);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        // The address goes out as street, city, country, latitude, longitude, which is not the
        // order the fields are declared in, so keep this list matched to the API method's
        // parameters.
        getService().takeAwayProcessOrder(apiVersion, appUid, widgetId, payment, apiSessionToken, mAddressStreet, mAddressCity, mAddressCountry, mAddressLatitude, mAddressLongitude);
        return null;
    }
}
