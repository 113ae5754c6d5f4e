/*
 * Holds a form gadget's info block as Gson reads it; toValues copies its four fields into
 * caller-named columns of one ContentValues row.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * A form gadget's info block {title, description, is_default_email, default_email}.
 */
public class Info {
    private String title;
    private String description;
    @SerializedName("is_default_email")
    private boolean isDefaultEmail;
    @SerializedName("default_email")
    private String defaultEmail;

    public void toValues(ContentValues values, String titleColumn, String descriptionColumn, String isDefaultEmailColumn, String defaultEmailColumn) {
        values.put(titleColumn, title);
        values.put(descriptionColumn, description);
        // ContentValues stores this as a Boolean, which SQLite keeps as the integer 1 or 0.
        values.put(isDefaultEmailColumn, isDefaultEmail);
        values.put(defaultEmailColumn, defaultEmail);
    }
}
