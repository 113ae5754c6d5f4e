/*
 * Gson-mapped add-to-cart payload: a session token plus one product with an optional size,
 * sub-products and a quantity.
 */
package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TakeAwayAddToCartEntity {

    @SerializedName("api_session_token")
    public String apiSessionToken;

    public Item item;

    /**
     * Creates item with an empty sub-product list, so callers can add ids directly; quantity
     * starts at 1 and pricedSizeId at null.
     */
    public TakeAwayAddToCartEntity() {
        item = new Item();
        item.subProductIds = new ArrayList<>();
    }

    public static class Item {
        @SerializedName("product_id")
        public long productId;
        @SerializedName("priced_size_id")
        public Long pricedSizeId = null;
        @SerializedName("subproduct_ids")
        public ArrayList<Integer> subProductIds;
        @SerializedName("quantity")
        public int quantity = 1;
    }
}
