/*
 * Asks the API to remove one delivery location by id and returns the DeliveryLocation the service
 * answers with.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RemoveDeliveryLocationRequest extends RetrofitSpiceRequest<DeliveryLocation, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private long locationId;

    public RemoveDeliveryLocationRequest(Context context, long locationId) {
        super(DeliveryLocation.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.locationId = locationId;
    }

    @Override
    public DeliveryLocation loadDataFromNetwork() throws Exception {
        // Clearing the retry policy means a failed removal is reported once instead of being
        // resent automatically.
        setRetryPolicy(null);
        return getService().removeDeliveryLocation(apiVersion, appUid, locationId);
    }

}
