/*
 * Carries one delivery address between JSON, Parcels and the UI. Gson maps the fields by name,
 * with two snake_case overrides. getWrapped produces the request envelope, and compareTo orders
 * locations by ascending id. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, with custom fields last as a typed list.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;

import java.util.ArrayList;
import java.util.List;

/**
 * An end user's delivery address. Sent wrapped as {"delivery_location": {...}}, with custom fields
 * written by DeliveryLocationSerializerDeserializer. Lists sort by id, the order they were added.
 */
public class DeliveryLocation implements Parcelable, Comparable<DeliveryLocation> {

    private long id;
    private String title;
    private String address;
    private String zipcode;
    private String city;
    private String region;
    private String country;
    private String phone;
    @SerializedName("company_number")
    private String companyNumber;
    /**
     * Filled only by Gson, the Parcel constructor or setCustomFields.
     */
    @SerializedName("custom_fields")
    private List<EndUserCustomField> customFields;

    /**
     * Leaves customFields null. That null survives a Parcel round trip, because writeTypedList
     * marks a null list and createTypedArrayList returns null for that mark.
     */
    public DeliveryLocation(long id, String title, String address, String zipcode, String city, String region,
                            String country, String phone, String companyNumber) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.zipcode = zipcode;
        this.city = city;
        this.region = region;
        this.country = country;
        this.phone = phone;
        this.companyNumber = companyNumber;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public List<EndUserCustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<EndUserCustomField> customFields) {
        this.customFields = customFields;
    }

    /**
     * Returns a new envelope on each call that points at this object, not a copy, so later edits
     * show in it.
     */
    public Wrapped getWrapped() {
        return new Wrapped(this);
    }

    @Override
    public int compareTo(DeliveryLocation another) {
        // Compares explicitly rather than subtracting, which could overflow a long. For example,
        // ids 3 and 7 give -1, and 7 and 7 give 0.
        return id < another.id ? -1 : (id == another.id ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(zipcode);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(country);
        dest.writeString(phone);
        dest.writeString(companyNumber);
        // Written last, so the Parcel constructor must read it last.
        dest.writeTypedList(customFields);
    }

    protected DeliveryLocation(Parcel in) {
        id = in.readLong();
        title = in.readString();
        address = in.readString();
        zipcode = in.readString();
        city = in.readString();
        region = in.readString();
        country = in.readString();
        phone = in.readString();
        companyNumber = in.readString();
        // Builds a new ArrayList with EndUserCustomField.CREATOR, matching the writeTypedList call
        // in writeToParcel.
        customFields = in.createTypedArrayList(EndUserCustomField.CREATOR);
    }

    public static final Creator<DeliveryLocation> CREATOR = new Creator<DeliveryLocation>() {
        @Override
        public DeliveryLocation createFromParcel(Parcel source) {
            return new DeliveryLocation(source);
        }

        @Override
        public DeliveryLocation[] newArray(int size) {
            return new DeliveryLocation[size];
        }
    };

    /** The request body for create and update. */
    public static class Wrapped {
        @SerializedName("delivery_location")
        public final DeliveryLocation deliveryLocation;

        Wrapped(DeliveryLocation deliveryLocation) {
            this.deliveryLocation = deliveryLocation;
        }
    }

    /**
     * A named, non-generic list class that type-based deserialisers such as Gson can read into
     * without a TypeToken.
     */
    public static class DeliveryLocationList extends ArrayList<DeliveryLocation> {
        public DeliveryLocationList() {
        }
    }
}
