package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to adding to or removing from a cart: how many came in or went out, and the cart's
 * item count after it.
 */
public class TakeAwayAddToCartResponse {
    /**
     * Gson leaves a field at 0 when the answer lacks its key, so an add answer reads itemsRemoved
     * as 0.
     */
    @SerializedName("items_added")
    public int itemsAdded;
    @SerializedName("items_removed")
    public int itemsRemoved;
    @SerializedName("items_count")
    public int itemsCount;
}
