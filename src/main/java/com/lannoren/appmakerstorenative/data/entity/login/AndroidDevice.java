package com.lannoren.appmakerstorenative.data.entity.login;

import com.google.gson.annotations.SerializedName;

/**
 * The device a login comes from, so the server can send it push messages.
 */
public class AndroidDevice {
    /**
     * Only built here and written by Gson into the login body, so there are no getters.
     */
    @SerializedName("registration_id")
    private String registrationId;
    @SerializedName("android_id")
    private String androidId;

    public AndroidDevice(String registrationId, String androidId) {
        this.registrationId = registrationId;
        this.androidId = androidId;
    }
}
