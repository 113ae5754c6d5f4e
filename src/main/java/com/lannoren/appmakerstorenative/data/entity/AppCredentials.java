package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Public keys of the services the app signs in to or pays through.
 */
public class AppCredentials {
    /**
     * Gson matches the snake_case keys in the annotations. The Java field names can change freely,
     * but the annotation values cannot.
     */
    @SerializedName("stripe_public_key")
    public String stripePublicKey;
    @SerializedName("facebook_app_id")
    public String facebookAppId;
}
