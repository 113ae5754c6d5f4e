/*
 * Adds one email address to the email list of a gadget through a single API call. It uses the API
 * version and app key read from resources when the request is built. The reply is parsed into
 * CreateEmailListItemRequest, the type passed to the superclass constructor.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CreateEmailListItemRequest extends RetrofitSpiceRequest<CreateEmailListItemRequest, LannorenApi> {

    private String apiVersion;
    private String appUid;

    private long gadgetId;
    private String email;

    public CreateEmailListItemRequest(Context context, long gadgetId, String email) {
        super(CreateEmailListItemRequest.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.gadgetId = gadgetId;
        this.email = email;
    }

    @Override
    public CreateEmailListItemRequest loadDataFromNetwork() throws Exception {

        return getService().createEmailListItem(apiVersion, appUid, gadgetId, email);
    }
}
