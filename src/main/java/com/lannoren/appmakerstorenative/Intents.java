package com.lannoren.appmakerstorenative;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents the app starts other apps with.
 */
public class Intents {

    /**
     * Plays a YouTube video in the YouTube app or, without it, in the browser.
     */
    public static Intent youtubeIntent(String videoKey) {
        // The key is appended as is, so it must already be a bare video id with no query
        // characters.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoKey));
    }
}
