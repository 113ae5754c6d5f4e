/*
 * Realm record holding a single original photo string.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;

public class Photo extends RealmObject {
    private String original;

    public String getOriginal() {
        return original;
    }
}
