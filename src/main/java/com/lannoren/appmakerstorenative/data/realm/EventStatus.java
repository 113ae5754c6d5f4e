/*
 * Realm record tracking, per event id, the gadget it belongs to and whether it is still marked
 * new.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventStatus extends RealmObject {
    /**
     * Field names as strings for Realm queries; they must match the field names below.
     */
    public static final String PRIMARY_KEY = "id";
    public static final String FIELD_IS_NEW = "isNew";
    public static final String FIELD_GADGET_ID = "gadgetId";

    @PrimaryKey
    private long id;

    private long gadgetId;
    private boolean isNew;

    public EventStatus() {
    }

    /**
     * A newly created status starts with isNew set to true.
     */
    public EventStatus(long id, long gadgetId) {
        this.id = id;
        this.gadgetId = gadgetId;
        this.isNew = true;
    }

    public long getId() {
        return id;
    }

    public long getGadgetId() {
        return gadgetId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
