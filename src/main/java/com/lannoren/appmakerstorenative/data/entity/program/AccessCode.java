/*
 * Holds a titled access code with a photo and a list of contacts, and flattens it into an Android
 * Parcel and back. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, since a Parcel has no field names. The CREATOR is how the platform rebuilds
 * instances. Contacts go through Contact.CREATOR, so each Contact must be Parcelable itself.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.entity.Image;

import java.util.List;

public class AccessCode implements Parcelable {
    public Image photo;
    public String title;
    public String description;
    public List<Contact> contacts;

    @Override
    public int describeContents() {
        return 0;
    }

    public AccessCode() {
    }

    // photo is not written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeTypedList(this.contacts);
    }

    protected AccessCode(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // createTypedArrayList reads back the list that writeTypedList wrote, including a null
        // list.
        this.contacts = in.createTypedArrayList(Contact.CREATOR);
    }

    public static final Creator<AccessCode> CREATOR = new Creator<AccessCode>() {
        @Override
        public AccessCode createFromParcel(Parcel source) {
            return new AccessCode(source);
        }

        @Override
        public AccessCode[] newArray(int size) {
            return new AccessCode[size];
        }
    };
}
