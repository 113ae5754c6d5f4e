/*
 * RoboSpice request that sends the current and the new password, with the app's API version and
 * key from resources, to the Retrofit service's endUserChangePassword call and returns the
 * server's ErrorResponse body.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Changes the logged-in end user's password; the server checks the current one.
 */
public class ChangePasswordRequest extends RetrofitSpiceRequest<ErrorResponse, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private String currentPassword;
    private String password;

    public ChangePasswordRequest(Context context, String currentPassword, String password) {
        super(ErrorResponse.class, LannorenApi.class);
        // The resource strings are read at construction, so loadDataFromNetwork needs no Context.
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.currentPassword = currentPassword;
        this.password = password;
    }

    @Override
    public ErrorResponse loadDataFromNetwork() throws Exception {
        // With a null retry policy RoboSpice runs the call once, so a failed change is not sent
        // again.
        setRetryPolicy(null);
        return getService().endUserChangePassword(apiVersion, appUid, currentPassword, password);
    }
}
