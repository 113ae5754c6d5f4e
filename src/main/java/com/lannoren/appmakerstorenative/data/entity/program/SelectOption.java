package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a select form element.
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
        dest.writeLong(id);
        dest.writeString(title);
    }

    public static final Creator<SelectOption> CREATOR = new Creator<SelectOption>() {
        @Override
        public SelectOption createFromParcel(Parcel source) {
            SelectOption option = new SelectOption();
            option.id = source.readLong();
            option.title = source.readString();
            return option;
        }

        @Override
        public SelectOption[] newArray(int size) {
            return new SelectOption[size];
        }
    };
}
