/*
 * Read-only Gson model of a booking service; intervalMinutes comes from the JSON key
 * interval_minutes, and the other fields use their own names.
 */
package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

public class BookingService {
    private long id;
    private String name;
    @SerializedName("interval_minutes")
    private int intervalMinutes;


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }
}
