/*
 * Realm record holding an ad app id and two ad unit ids read from JSON, implementing RealmItem.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmAdmobItem extends RealmObject implements RealmItem {
    /**
     * Primary key, kept separate from id.
     */
    @PrimaryKey
    private long commonKey;
    private long id;
    private long parentId;

    @SerializedName("admob_app_id")
    private String appId;

    @SerializedName("main_ad_unit_id")
    private String mainAdUnitId;

    @SerializedName("ad_unit_id")
    private String unitId;

    public String getMainAdUnitId() {
        return mainAdUnitId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Stores the owning parent's id as passed in through RealmItem.
     */
    @Override
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * No linked objects to remove, so the cascade does nothing.
     */
    @Override
    public void deleteCascade() {
    }
}
