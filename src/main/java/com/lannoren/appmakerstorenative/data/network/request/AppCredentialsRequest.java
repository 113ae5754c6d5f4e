/*
 * Fetches the app's credentials from the API with the version and key taken from string resources,
 * and saves them through CredentialsManager before returning them to the caller.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.managers.CredentialsManager;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class AppCredentialsRequest extends RetrofitSpiceRequest<AppCredentials, LannorenApi> {

    public static final String CACHE_KEY = AppCredentialsRequest.class.getCanonicalName();

    private Context context;
    private String apiVersion;
    private String appUid;

    /**
     * The context is kept because the save in loadDataFromNetwork needs it after construction.
     */
    public AppCredentialsRequest(Context context) {
        super(AppCredentials.class, LannorenApi.class);

        this.context = context;
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
    }

    @Override
    public AppCredentials loadDataFromNetwork() {
        AppCredentials appCredentials = getService().getAppCredentials(apiVersion, appUid);
        CredentialsManager.save(context, appCredentials);
        return appCredentials;
    }
}
