/*
 * Wraps a single String as a Realm object so that plain strings can be held inside a RealmList.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmString extends RealmObject {

    /**
     * The text itself is the primary key, so two instances with the same value refer to one stored
     * row.
     */
    @PrimaryKey
    private String stringValue;

    public RealmString() {
    }

    public RealmString(String stringValue) {
        setStringValue(stringValue);
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
