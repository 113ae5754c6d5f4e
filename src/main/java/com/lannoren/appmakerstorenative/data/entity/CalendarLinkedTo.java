package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a calendar entry belongs to: a program participation and the form element in it.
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
        dest.writeLong(particitpationId);
        dest.writeLong(elementId);
    }

    public static final Creator<CalendarLinkedTo> CREATOR = new Creator<CalendarLinkedTo>() {
        @Override
        public CalendarLinkedTo createFromParcel(Parcel source) {
            CalendarLinkedTo linkedTo = new CalendarLinkedTo();
            linkedTo.particitpationId = source.readLong();
            linkedTo.elementId = source.readLong();
            return linkedTo;
        }

        @Override
        public CalendarLinkedTo[] newArray(int size) {
            return new CalendarLinkedTo[size];
        }
    };
}
