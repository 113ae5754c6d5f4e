package com.lannoren.appmakerstorenative.utils;

import android.graphics.Color;

/**
 * Colour helpers for the theme: relative luminance (0 black to 1 white) and a shade darker or
 * lighter.
 */
public class ColorUtils {

    private static final float SHADE = 0.2f;

    public static float luminance(int color) {
        return (0.2126f * Color.red(color) + 0.7152f * Color.green(color) + 0.0722f * Color.blue(color)) / 255f;
    }

    public static int darker(int color) {
        return Color.argb(Color.alpha(color), shade(Color.red(color), 0), shade(Color.green(color), 0), shade(Color.blue(color), 0));
    }

    public static int lighter(int color) {
        return Color.argb(Color.alpha(color), shade(Color.red(color), 255), shade(Color.green(color), 255), shade(Color.blue(color), 255));
    }

    /** Moves a channel a fifth of the way towards the target (0 or 255). */
    private static int shade(int channel, int target) {
        return Math.round(channel + (target - channel) * SHADE);
    }
}
