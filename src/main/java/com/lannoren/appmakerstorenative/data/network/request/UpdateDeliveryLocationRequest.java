/*
 * Updates one stored delivery location and returns the DeliveryLocation the server sends back. The
 * constructor captures the API version, app key, the location object and its id, and no session
 * token. loadDataFromNetwork sends the location's wrapped form to
 * LannorenApi.updateDeliveryLocation.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class UpdateDeliveryLocationRequest extends RetrofitSpiceRequest<DeliveryLocation, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private DeliveryLocation deliveryLocation;
    /**
     * Chooses which stored location is updated; it is passed separately from the object's own
     * data.
     */
    private long locationId;

    public UpdateDeliveryLocationRequest(Context context, DeliveryLocation deliveryLocation, long locationId) {
        super(DeliveryLocation.class, LannorenApi.class);
        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
        this.deliveryLocation = deliveryLocation;
        this.locationId = locationId;
    }

    @Override
    public DeliveryLocation loadDataFromNetwork() throws Exception {
        // Retries are turned off, so a failed update is not repeated automatically.
        setRetryPolicy(null);
        // getWrapped is called when the request runs, so changes made to the object after
        // construction are included, and a null location throws here.
        return getService().updateDeliveryLocation(apiVersion, appUid, locationId, deliveryLocation.getWrapped());
    }
}
