/*
 * Realm record of a custom field an end user fills in, keyed by id, with a title, an obligatory
 * flag and the entered value. It is Parcelable, so it can be written to and rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lannoren.appmakerstorenative.data.realm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EndUserCustomField extends RealmObject implements Parcelable {
    @PrimaryKey
    private long id;
    private String title;

    @SerializedName("is_obligatory")
    private boolean isObligatory;

    /**
     * The user's entered text, set through setValue; the three-argument constructor leaves it
     * null.
     */
    private String value;

    public EndUserCustomField() {
    }

    public EndUserCustomField(long id, String title, boolean isObligatory) {
        this.id = id;
        this.title = title;
        this.isObligatory = isObligatory;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isObligatory() {
        return isObligatory;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        // The boolean travels as a byte, 1 for true; reading treats any nonzero byte as true.
        dest.writeByte(this.isObligatory ? (byte) 1 : (byte) 0);
        dest.writeString(this.value);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: id, title, flag, value. Changing one
     * side alone shifts every later field.
     */
    protected EndUserCustomField(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.isObligatory = in.readByte() != 0;
        this.value = in.readString();
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<EndUserCustomField> CREATOR = new Parcelable.Creator<EndUserCustomField>() {
        @Override
        public EndUserCustomField createFromParcel(Parcel source) {
            return new EndUserCustomField(source);
        }

        @Override
        public EndUserCustomField[] newArray(int size) {
            return new EndUserCustomField[size];
        }
    };
}
