/*
 * Retrieves the delivery locations from the server as a DeliveryLocationList. The request takes no
 * ids: only the API version and app key, read from string resources at construction, are sent with
 * the call.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation.DeliveryLocationList;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class DeliveryLocationsRequest extends RetrofitSpiceRequest<DeliveryLocationList, LannorenApi> {

    private String apiVersion;
    private String appUid;

    public DeliveryLocationsRequest(Context context) {
        super(DeliveryLocationList.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);
    }

    @Override
    public DeliveryLocationList loadDataFromNetwork() throws Exception {

        return getService().getDeliveryLocations(apiVersion, appUid);
    }
}
