/*
 * Gson payload for changing the take-away cart. It holds a session token plus a Cart with the
 * delivery type and location, quantities per product, size and sub-product, custom field values, a
 * from_user value and a discount id.
 */
package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TakeAwayUpdateCartEntity {

    @SerializedName("api_session_token")
    public String apiSessionToken;

    public Cart cart;

    public TakeAwayUpdateCartEntity() {
        cart = new Cart();
    }

    public static class Cart {
        @SerializedName("delivery_type")
        public String deliveryType;
        @SerializedName("delivery_location")
        public DeliveryLocation deliveryLocation;
        @SerializedName("quantities")
        public Quantities quantities;
        @SerializedName("custom_fields")
        public HashMap<Integer, String> customFields;
        @SerializedName("from_user")
        public String fromUser;
        @SerializedName("discount_id")
        public Long discountId;

        /**
         * quantities and customFields start non-null so callers can fill them at once;
         * deliveryLocation and the three maps inside Quantities start null.
         */
        public Cart() {
            quantities = new Quantities();
            customFields = new HashMap<>();
        }
    }

    public static class Quantities {
        public HashMap<String, Integer> products;
        public HashMap<String, Integer> sizes;
        @SerializedName("subproducts")
        public HashMap<String, Integer> subProducts;
    }
}
