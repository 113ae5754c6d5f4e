/*
 * Holds one program step with its form elements and parcels the whole tree, so a step can be
 * handed between Android components. Each FormElement is written and read through its own
 * Parcelable code.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One step of a program with the form elements the participant fills in.
 */
public class Step implements Parcelable {
    public long id;
    public String title;
    @SerializedName("form_elements")
    public List<FormElement> formElements;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        // writeTypedList writes the list size and then each element, and it marks a null list so
        // that createTypedArrayList returns null again.
        dest.writeTypedList(this.formElements);
    }

    protected Step(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        // Reading with FormElement.CREATOR must come after the id and title reads, to match the
        // order in writeToParcel.
        this.formElements = in.createTypedArrayList(FormElement.CREATOR);
    }

    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
