package com.lannoren.appmakerstorenative;

/**
 * String constants naming each kind of gadget, grouped in an interface so other classes can refer
 * to them as, for example, GadgetKey.EMAIL.
 */
public interface GadgetKey {
    String EMAIL = "email";
    String TELEGRAM = "telegram";
    String BLOG = "blog";
    String BOOKING = "booking";
    String STAMP = "stamp";
    String FB_LIKE = "fblike";
    String PROMO = "promo";
    String EVENTS = "events";
    String SHARE = "share";
    String YOU_TUBE = "you_tube";
    String INSTAGRAM = "instagram";
    String APARAT = "aparat";
    String TAKE_AWAY = "take_away";
    String ADMOB = "admob";
    String ABOUT_US = "about_us";
}
