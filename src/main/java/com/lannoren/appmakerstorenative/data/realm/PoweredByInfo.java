/*
 * Realm record holding a logo URL, read from the logo_url JSON key or set through the constructor.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class PoweredByInfo extends RealmObject {
    @SerializedName("logo_url")
    public String logoUrl;

    public PoweredByInfo() {
    }

    public PoweredByInfo(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
