/*
 * Holds two lists of RealmString read from the JSON keys end_user and order, with accessors and no
 * delete logic.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SettingsObligatoryFields extends RealmObject {

    @SerializedName("end_user")
    private RealmList<RealmString> endUser;
    private RealmList<RealmString> order;

    public SettingsObligatoryFields() {
    }

    public RealmList<RealmString> getEndUser() {
        return endUser;
    }

    public RealmList<RealmString> getOrder() {
        return order;
    }
}
