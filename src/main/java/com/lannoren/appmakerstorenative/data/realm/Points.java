/*
 * Realm record grouping point details for the app and for each widget, plus a total read from
 * total_points.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Points extends RealmObject {
    private PointDetails app;
    @SerializedName("total_points")
    private int totalPoints;
    private RealmList<PointDetails> widgets;

    public PointDetails getApp() {
        return app;
    }

    public RealmList<PointDetails> getWidgets() {
        return widgets;
    }
}
