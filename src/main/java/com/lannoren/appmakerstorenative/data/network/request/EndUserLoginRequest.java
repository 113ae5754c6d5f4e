/*
 * Logs an end user in and returns the token response. Before the call, the request tries to attach
 * the device's push registration id and Android id to the login model. The model is then posted to
 * LannorenApi.endUserLogin with the API version and app key read from resources.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.login.AndroidDevice;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class EndUserLoginRequest extends RetrofitSpiceRequest<LoginUserTokenResponse, LannorenApi> {

    private Context context;
    private String apiVersion;
    private String appUid;
    private LoginModel loginModel;

    public EndUserLoginRequest(Context context, LoginModel loginModel) {
        super(LoginUserTokenResponse.class, LannorenApi.class);

        this.apiVersion = context.getString(R.string.api_version);
        this.appUid = context.getString(R.string.api_key);

        this.loginModel = loginModel;
        this.context = context;
    }

    @Override
    public LoginUserTokenResponse loadDataFromNetwork() throws Exception {
        String registrationId = DeviceRegister.getRegistrationId(context);
        String android_id = AndroidIdDeviceParameter.generateAndroidId(context);
        // The device is attached only when both ids are non-empty. If either one is missing, the
        // login is still sent, just without device data.
        if (!TextUtils.isEmpty(registrationId) && !TextUtils.isEmpty(android_id)) {
            // This changes the caller's own LoginModel, so the device stays set on it after the
            // request returns.
            loginModel.setAndroidDevice(new AndroidDevice(registrationId, android_id));
        }
        return getService().endUserLogin(apiVersion, appUid, loginModel);
    }
}
