/*
 * Realm record of a named size keyed by id, with its current price and an initial price read from
 * initial_price.
 */
package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PricedSize extends RealmObject {
    @PrimaryKey
    private long id;
    private String name;
    private float price;
    @SerializedName("initial_price")
    private float initialPrice;

    public PricedSize() {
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

    public float getInitialPrice() {
        return initialPrice;
    }
}
