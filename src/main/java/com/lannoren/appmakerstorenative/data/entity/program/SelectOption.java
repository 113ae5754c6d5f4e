/*
 * Holds one select option that can move between Android components as a Parcelable. Its only
 * constructor reads from a Parcel.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a select form element.
 */
public class SelectOption implements Parcelable {
    public long id;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written as a long before the title, so the constructor must call readLong and
        // then readString, or both values shift.
        dest.writeLong(this.id);
        dest.writeString(this.title);
    }

    protected SelectOption(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
    }

    public static final Creator<SelectOption> CREATOR = new Creator<SelectOption>() {
        @Override
        public SelectOption createFromParcel(Parcel source) {
            return new SelectOption(source);
        }

        @Override
        public SelectOption[] newArray(int size) {
            return new SelectOption[size];
        }
    };
}
