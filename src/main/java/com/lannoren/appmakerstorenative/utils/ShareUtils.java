package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.Intent;

import com.lannoren.appmakerstorenative.R;

/**
 * Hands text to the apps that share it, through the system chooser.
 */
public class ShareUtils {

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows every time, titled R.string.share, even when the user has a default
        // app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
