/*
 * Holds one typed contact value that can move between Android components as a Parcelable. Its only
 * constructor reads from a Parcel.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact of an access code: its type (phone, email, ...) and value.
 */
public class Contact implements Parcelable {
    public String type;
    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, then value. The Parcel constructor reads in the same order, so a field
        // added here must be read there at the same position.
        dest.writeString(this.type);
        dest.writeString(this.value);
    }

    protected Contact(Parcel in) {
        this.type = in.readString();
        this.value = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
