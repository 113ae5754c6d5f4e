/*
 * Creates a delivery location on the server and returns the saved location from the response. The
 * object is sent in the form returned by getWrapped. The retry policy is cleared, so the service
 * does not run a failed call again and cannot create the same location twice.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CreateDeliveryLocationRequest extends RetrofitSpiceRequest<DeliveryLocation, LannorenApi> {

    private String apiVersion;
    private String appUid;

    private DeliveryLocation deliveryLocation;

    public CreateDeliveryLocationRequest(Context context, DeliveryLocation deliveryLocation) {
        super(DeliveryLocation.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.deliveryLocation = deliveryLocation;
    }

    @Override
    public DeliveryLocation loadDataFromNetwork() throws Exception {
        setRetryPolicy(null);
        return getService().createDeliveryLocation(apiVersion, appUid, deliveryLocation.getWrapped());
    }
}
