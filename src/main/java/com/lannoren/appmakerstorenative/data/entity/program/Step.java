package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One step of a program with its form elements.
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
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeTypedList(formElements);
    }

    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            Step step = new Step();
            step.id = source.readLong();
            step.title = source.readString();
            step.formElements = source.createTypedArrayList(FormElement.CREATOR);
            return step;
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
