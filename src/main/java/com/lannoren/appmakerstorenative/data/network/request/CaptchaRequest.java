/*
 * Fetches a captcha for this device. The session id sent to the server is generated from the
 * device's Android id each time the request runs. Unlike the other requests here, it sends no API
 * version or app key.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.Captcha;
import com.lannoren.appmakerstorenative.data.network.LannorenApi;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class CaptchaRequest extends RetrofitSpiceRequest<Captcha, LannorenApi> {

    private Context context;

    public CaptchaRequest(Context context) {
        super(Captcha.class, LannorenApi.class);

        this.context = context;
    }

    @Override
    public Captcha loadDataFromNetwork() throws Exception {
        String session_id = AndroidIdDeviceParameter.generateAndroidId(context);

        return getService().getCaptcha(session_id);
    }
}
