/*
 * Holds two ids that Gson fills from JSON and that travel as a Parcelable. The Parcel constructor
 * must read the two longs in the same order writeToParcel writes them.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The program participation and form element a calendar entry was created from (JSON "linked_to").
 */
public class CalendarLinkedTo implements Parcelable {
    @SerializedName("participation_id")
    public long particitpationId;
    @SerializedName("element_id")
    public long elementId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Participation id first, then element id; the Parcel constructor mirrors this order.
        dest.writeLong(this.particitpationId);
        dest.writeLong(this.elementId);
    }

    protected CalendarLinkedTo(Parcel in) {
        this.particitpationId = in.readLong();
        this.elementId = in.readLong();
    }

    public static final Creator<CalendarLinkedTo> CREATOR = new Creator<CalendarLinkedTo>() {
        @Override
        public CalendarLinkedTo createFromParcel(Parcel source) {
            // Rebuilds one instance; newArray only sizes arrays for Parcel's typed-array reads.
            return new CalendarLinkedTo(source);
        }

        @Override
        public CalendarLinkedTo[] newArray(int size) {
            return new CalendarLinkedTo[size];
        }
    };
}
