/*
 * A Realm object with a name, a limited flag and a list of SubproductChild entries, declaring no
 * accessors or primary key.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Subproduct extends RealmObject {

    private String name;
    private boolean limited;
    private RealmList<SubproductChild> children;

    public Subproduct() {
    }
}
