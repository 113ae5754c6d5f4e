/*
 * A read-only Realm record for one subproduct option with an id primary key, a name and a float
 * price. The no-argument constructor lets Realm create instances.
 */
package com.lannoren.appmakerstorenative.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SubproductChild extends RealmObject {

    @PrimaryKey
    private long id;
    private String name;
    private float price;

    public SubproductChild() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }
}
