package com.lannoren.appmakerstorenative.data.entity;

/**
 * A take-away gadget's additional discount {id, title, percent}; kept as JSON in gadget.discounts.
 */
public class Discount {
    /**
     * There are no setters: values come only from the constructor or from Gson reading
     * gadget.discounts.
     */
    private long id;
    private String title;
    private float percent;

    public Discount(long id, String title, float percent) {
        this.id = id;
        this.title = title;
        this.percent = percent;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPercent() {
        return percent;
    }
}
