/*
 * RoboSpice request that passes a login or e-mail, with the app's API version and key from
 * resources, to endUserForgotPassword and returns the server's ErrorResponse body.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Asks the server to send password reset instructions to the end user with this login or e-mail.
 */
public class ForgotPasswordRequest extends RetrofitSpiceRequest<ErrorResponse, LannorenApi> {

    private String apiVersion;
    private String appUid;
    private String login;

    public ForgotPasswordRequest(Context context, String login) {
        super(ErrorResponse.class, LannorenApi.class);
        apiVersion = context.getString(R.string.api_version);
        appUid = context.getString(R.string.api_key);
        this.login = login;
    }

    @Override
    public ErrorResponse loadDataFromNetwork() throws Exception {
        // With no retry policy RoboSpice does not repeat a failed call, so each execute asks for
        // at most one reset.
        setRetryPolicy(null);
        return getService().endUserForgotPassword(apiVersion, appUid, login);
    }
}
