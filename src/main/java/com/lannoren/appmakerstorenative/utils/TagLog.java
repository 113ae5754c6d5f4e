package com.lannoren.appmakerstorenative.utils;

import android.util.Log;

/**
 * Logs under the simple class name of the object that logs.
 */
public class TagLog {

    public static void e(Object tag, String message) {
        Log.e(tag(tag), message);
    }

    public static void d(Object tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void i(Object tag, String message) {
        Log.i(tag(tag), message);
    }

    private static String tag(Object tag) {
        // The tag comes from the class of the object passed. A String passed as tag logs under
        // "String".
        return tag.getClass().getSimpleName();
    }
}
