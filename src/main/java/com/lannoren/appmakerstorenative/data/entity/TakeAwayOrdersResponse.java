package com.lannoren.appmakerstorenative.data.entity;

import java.util.List;

/**
 * The end user's order history.
 */
public class TakeAwayOrdersResponse {
    /**
     * Stays null when the answer has no orders key, because Gson sets no default.
     */
    public List<TakeAwayOrder> orders;
}
