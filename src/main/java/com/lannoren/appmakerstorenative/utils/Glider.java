/*
 * Thin wrappers over Glide that load an image, from a string address or a local file, straight
 * into an ImageView, optionally with a drawable shown until the load finishes.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads an image from an address or a file into an ImageView with Glide.
 */
public class Glider {

    public static void show(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void show(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    /**
     * The placeholder resource stays in the view while the address is being fetched.
     */
    public static void showWithPlaceholder(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }
}
