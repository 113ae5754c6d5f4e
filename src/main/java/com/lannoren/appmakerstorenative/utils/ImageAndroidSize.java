package com.lannoren.appmakerstorenative.utils;

import android.content.Context;

/**
 * Picks which of the server's Android image widths fits this screen.
 */
public class ImageAndroidSize {

    private static final int[] SIZES = {320, 480, 800, 1280, 1920, 2560};

    /**
     * The smallest width that covers the screen's width in pixels, or the largest one, as a string
     * ("320" ... "2560") to complete a photo*_android_ column name.
     */
    public static String getImageAndroidSize(Context context) {
        // Example: a 1080-pixel-wide screen gets "1280", and a 3000-pixel one gets "2560".
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // SIZES must stay in ascending order, so the first match is the smallest width that covers
        // the screen.
        for (int size : SIZES) {
            if (size >= width) {
                return String.valueOf(size);
            }
        }
        return String.valueOf(SIZES[SIZES.length - 1]);
    }
}
