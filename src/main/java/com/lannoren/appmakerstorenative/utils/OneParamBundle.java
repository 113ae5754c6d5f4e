package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

/**
 * A Bundle holding a single value, for loader and fragment arguments.
 */
public class OneParamBundle {

    public static Bundle newInstance(String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(key, value);
        return bundle;
    }

    public static Bundle newInstance(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
