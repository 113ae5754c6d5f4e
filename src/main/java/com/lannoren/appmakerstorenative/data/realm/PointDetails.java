/*
 * Realm record of a gadget's spent, available and total points, keyed by gadgetId, which JSON
 * supplies as added_widget_id.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PointDetails extends RealmObject {
    /**
     * Name of the primary key field, for use in Realm queries.
     */
    public static final String PRIMARY_KEY = "gadgetId";

    public static final int TOTAL_INFO_ID = 0;

    @PrimaryKey
    @SerializedName("added_widget_id")
    private long gadgetId;

    private int spent;
    private int available;
    private int total;

    public long getGadgetId() {
        return gadgetId;
    }

    public int getSpent() {
        return spent;
    }

    public int getAvailable() {
        return available;
    }

    public int getTotal() {
        return total;
    }
}
