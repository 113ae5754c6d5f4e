/*
 * Realm record holding one gadget's stored view mode, with one row per gadget id.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ViewModeControllerSettings extends RealmObject {

    /**
     * Must equal the field name gadgetId, because queries use it as the field to match.
     */
    public static final String PRIMARY_KEY = "gadgetId";

    @PrimaryKey
    private long gadgetId;
    private int viewMode;

    /**
     * Realm requires a public no-argument constructor.
     */
    public ViewModeControllerSettings() {
    }

    public ViewModeControllerSettings(long gadgetId, int viewMode) {
        this.gadgetId = gadgetId;
        this.viewMode = viewMode;
    }

    public long getGadgetId() {
        return gadgetId;
    }

    public int getViewMode() {
        return viewMode;
    }

}
