package com.lannoren.appmakerstorenative.utils;

import android.content.Context;

import com.lannoren.appmakerstorenative.data.entity.Image;

/**
 * Picks the android image size for this screen: the smallest width that covers the screen's width.
 */
public class ImageAndroidSize {

    public static String getImageAndroidSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        for (String size : Image.ANDROID_SIZES) {
            if (Integer.parseInt(size) >= width) {
                return size;
            }
        }
        return Image.ANDROID_SIZES[Image.ANDROID_SIZES.length - 1];
    }
}
