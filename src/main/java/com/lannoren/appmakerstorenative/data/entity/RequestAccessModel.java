package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A request for access to a protected app, with the captcha code typed for this device's session.
 */
public class RequestAccessModel {
    public String name;
    public String email;
    public String message;
    public String captcha;
    /**
     * Sent as "session_id". It ties the typed captcha to the session it was fetched for.
     */
    @SerializedName("session_id")
    public String sessionId;

    /**
     * Gson writes every field under its own name except sessionId, and by default it leaves out
     * fields that are null.
     */
    public RequestAccessModel(String name, String email, String message, String captcha, String sessionId) {
        this.name = name;
        this.email = email;
        this.message = message;
        this.captcha = captcha;
        this.sessionId = sessionId;
    }
}
