// Stand-in for Play Services ads (an ad service): no ad is loaded or shown.
package com.google.android.gms.ads;

/**
 * Stand-in for Play Services ads (an ad service, not served here): the banner's size in dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int mWidth;
    final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
