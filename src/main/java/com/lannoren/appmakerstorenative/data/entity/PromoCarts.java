package com.lannoren.appmakerstorenative.data.entity;

import java.util.List;

/**
 * The session's take-away carts of the gadgets a promo gadget shows.
 */
public class PromoCarts {
    /**
     * Filled by Gson from "carts"; null, not an empty list, when the key is missing.
     */
    private List<TakeAwayOrder> carts;

    public List<TakeAwayOrder> getCarts() {
        return carts;
    }
}
