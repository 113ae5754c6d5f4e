package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

/**
 * A Bundle holding a single value.
 */
public class OneParamBundle {

    public static Bundle newInstance(String key, long value) {
        Bundle bundle = new Bundle(1);
        bundle.putLong(key, value);
        return bundle;
    }

    public static Bundle newInstance(String key, String value) {
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        return bundle;
    }
}
