/*
 * Starts a view intent for any URI string and turns a missing handler into an error toast instead
 * of a crash.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.ActivityNotFoundException;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lannoren.appmakerstorenative.R;

/**
 * Opens links (http, tel:, mailto: ...) in the app that handles them.
 */
public class IntentUtils {

    public static void openLink(Activity activity, String url) {
        try {
            // The scheme of the parsed URI picks the handling app; if none is installed,
            // startActivity throws and the catch shows the error.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toaster.showError(activity, R.string.error_activity_not_found);
        }
    }
}
