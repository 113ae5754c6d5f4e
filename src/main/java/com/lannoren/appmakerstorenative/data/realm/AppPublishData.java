/*
 * Realm record holding sharing text that Gson fills from the sharing_text JSON key.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class AppPublishData extends RealmObject {
    @SerializedName("sharing_text")
    public String sharingText;

    public String getSharingText() {
        return sharingText;
    }
}
