package com.lannoren.appmakerstorenative.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoren.appmakerstorenative.data.entity.AppCredentials;

/**
 * Keeps the app's service keys from the server in preferences.
 */
public class CredentialsManager {

    private static final String PREFS = "app_credentials";
    private static final String KEY_STRIPE = "stripe_public_key";
    private static final String KEY_FACEBOOK = "facebook_app_id";

    public static void save(Context context, AppCredentials credentials) {
        prefs(context).edit()
                .putString(KEY_STRIPE, credentials.stripePublicKey)
                .putString(KEY_FACEBOOK, credentials.facebookAppId)
                .apply();
    }

    public static String getStripePublicKey(Context context) {
        return prefs(context).getString(KEY_STRIPE, null);
    }

    public static String getFacebookAppId(Context context) {
        return prefs(context).getString(KEY_FACEBOOK, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
