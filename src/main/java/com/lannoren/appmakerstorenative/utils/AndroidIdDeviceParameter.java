package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent as udid and session_id: the system's ANDROID_ID, or, where the system gives
 * none, a random id made once and kept in the app's preferences.
 */
public class AndroidIdDeviceParameter {

    private static final String PREFS = "android_id_device_parameter";
    private static final String KEY_ID = "generated_android_id";

    public static String generateAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            androidId = prefs.getString(KEY_ID, null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                prefs.edit().putString(KEY_ID, androidId).apply();
            }
        }
        return androidId;
    }
}
