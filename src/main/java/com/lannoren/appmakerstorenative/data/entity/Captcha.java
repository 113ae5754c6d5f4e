package com.lannoren.appmakerstorenative.data.entity;

/**
 * A captcha for this device's session: the image (an SVG data url) showing the code to type.
 */
public class Captcha {
    /**
     * Filled by Gson from the "image" key; it stays null when the response lacks that key.
     */
    public String image;
}
