/*
 * showShort, showLong and showError send their String messages through one private helper that
 * checks for null. showError differs from showLong only in name; both last Toast.LENGTH_LONG.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toasts shown over an activity; a null activity shows nothing.
 */
public class Toaster {

    public static void showShort(Activity activity, String message) {
        show(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Activity activity, @StringRes int message) {
        // The null check has to come before getString, which would otherwise be called on a null
        // activity.
        if (activity != null) {
            showShort(activity, activity.getString(message));
        }
    }

    public static void showLong(Activity activity, String message) {
        show(activity, message, Toast.LENGTH_LONG);
    }

    public static void showError(Activity activity, String message) {
        show(activity, message, Toast.LENGTH_LONG);
    }

    public static void showError(Activity activity, @StringRes int message) {
        if (activity != null) {
            showError(activity, activity.getString(message));
        }
    }

    public static void showLongAndGravity(Activity activity, String message, int gravity) {
        if (activity != null) {
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            // Places the toast at the given gravity with no x or y offset.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    private static void show(Activity activity, String message, int duration) {
        if (activity != null) {
            Toast.makeText(activity, message, duration).show();
        }
    }
}
