package com.lannoren.appmakerstorenative.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: push registration id and app version, app lock flag.
 */
public class Prefs {

    private static final String NAME = "ams_prefs";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
