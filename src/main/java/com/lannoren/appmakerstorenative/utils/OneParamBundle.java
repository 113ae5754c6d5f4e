/*
 * Factory methods, each returning a new Bundle that holds a single long or String under the given
 * key.
 */
package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

/**
 * A Bundle holding one value, e.g. loader arguments.
 */
public class OneParamBundle {

    public static Bundle newInstance(String key, long value) {
        // The capacity hint of 1 sizes the Bundle for its one entry.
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
