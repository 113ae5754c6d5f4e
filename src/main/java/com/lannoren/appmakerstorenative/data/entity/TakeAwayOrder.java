/*
 * Models a take-away order as it comes from JSON and as it travels in a Parcel: prices, tax and
 * delivery settings, custom fields, and a list of OrderItem lines that may nest sub-products.
 * Orders sort newest first by their RFC 3339 created_at time. Their text form lists each line's
 * product. Each Parcelable class writes and reads its fields in one fixed order, and the two sides
 * must stay in step.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.google.api.client.util.DateTime;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TakeAwayOrder implements Parcelable, Comparable<TakeAwayOrder> {

    @Expose
    public static final String DELIVERY_TYPE_DELIVERY = "delivery";
    @Expose
    public static final String DELIVERY_TYPE_PICK_UP = "pick_up";

    /**
     * widgets has no SerializedName, so it is matched to the JSON key widgets.
     */
    public List<Long> widgets;
    public long id;
    @SerializedName("text")
    public String text;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("tax_percent")
    public float taxPercent;
    @SerializedName("delivery_price")
    public float deliveryPrice;
    @SerializedName("total_price")
    public float totalPrice;
    @SerializedName("tax_title")
    public String taxTitle;
    @SerializedName("delivery_type")
    public String deliveryType;
    public String status;
    @SerializedName("payment_solution")
    public String paymentSolution;
    @SerializedName("tax_is_included")
    public boolean taxIsIncluded;

    @SerializedName("custom_fields")
    public List<EndUserCustomField> customFields;

    @SerializedName("items")
    public List<OrderItem> items;

    /**
     * Joins the toString of every item with ", " and ignores all other order fields; a null list
     * gives "No items in cart".
     */
    @Override
    public String toString() {
        String itemsInString;
        if (items != null) {
            StringBuilder sb = new StringBuilder();
            int i = items.size();
            for (OrderItem item : items) {
                sb.append(item.toString());
                // i counts the items still to print, so the separator is skipped only after the
                // last one: with 3 items i goes 2, 1, 0, and the output is a, b, c.
                if (--i != 0) {
                    sb.append(", ");
                }
            }
            itemsInString = sb.toString();
        } else {
            itemsInString = "No items in cart";
        }
        return itemsInString;
    }

    /**
     * Compares the other order's time with this one's, which reverses natural order so that later
     * createdAt values sort first: an order created at 10:00 comes before one created at 09:00 on
     * the same day. Both createdAt strings must be RFC 3339 text that DateTime.parseRfc3339
     * accepts.
     */
    @Override
    public int compareTo(TakeAwayOrder another) {
        Long thisDate = DateTime.parseRfc3339(createdAt).getValue();
        Long anotherDate = DateTime.parseRfc3339(another.createdAt).getValue();
        return anotherDate.compareTo(thisDate);
    }

    public TakeAwayOrder() {
    }

    public static class OrderItem implements Parcelable {
        public DataStore.TakeAwayGadgetItem product;
        @SerializedName("subproduct")
        public DataStore.TakeAwayPrice subProduct;
        public float price;
        @SerializedName("item_id")
        public long itemId;
        @SerializedName("item_type")
        public String itemType;
        public int quantity;
        public int discount;
        @SerializedName("initial_price")
        public float initialPrice;
        @SerializedName("subproducts")
        public List<OrderItem> subProducts;
        public DataStore.TakeAwayPrice size;

        /**
         * The hash is the item id narrowed to int, which keeps only its low 32 bits, so different
         * ids can share a hash; equals still compares the full id.
         */
        @Override
        public int hashCode() {
            return (int) itemId;
        }

        /**
         * Two OrderItem objects are equal when their itemId values match, whatever their other
         * fields; any other object is compared by hash code alone.
         */
        @Override
        public boolean equals(final Object obj) {
            final boolean isEqual;
            if (obj instanceof OrderItem) {
                isEqual = (itemId == ((OrderItem) obj).itemId);
            } else {
                isEqual = (hashCode() == obj.hashCode());
            }
            return isEqual;
        }

        @Override
        public String toString() {
            // Delegates to the product, so the order's text form is built from product
            // descriptions.
            return product.toString();
        }

        public OrderItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.product, flags);
            dest.writeParcelable(this.subProduct, flags);
            dest.writeFloat(this.price);
            dest.writeLong(this.itemId);
            dest.writeInt(this.quantity);
            dest.writeInt(this.discount);
            dest.writeFloat(this.initialPrice);
            // writeTypedList writes each sub-product with its own writeToParcel, so nested lines
            // of any depth round-trip; the reader rebuilds them with CREATOR.
            dest.writeTypedList(this.subProducts);
            dest.writeParcelable(this.size, flags);
            dest.writeString(this.itemType);
        }

        protected OrderItem(Parcel in) {
            this.product = in.readParcelable(DataStore.TakeAwayGadgetItem.class.getClassLoader());
            this.subProduct = in.readParcelable(DataStore.TakeAwayPrice.class.getClassLoader());
            this.price = in.readFloat();
            this.itemId = in.readLong();
            this.quantity = in.readInt();
            this.discount = in.readInt();
            this.initialPrice = in.readFloat();
            // The read order mirrors writeToParcel, with itemType last on both sides.
            this.subProducts = in.createTypedArrayList(OrderItem.CREATOR);
            this.size = in.readParcelable(DataStore.TakeAwayPrice.class.getClassLoader());
            this.itemType = in.readString();
        }

        public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
            @Override
            public OrderItem createFromParcel(Parcel source) {
                return new OrderItem(source);
            }

            @Override
            public OrderItem[] newArray(int size) {
                return new OrderItem[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence, not the declaration order, defines the parcel format; the Parcel
        // constructor below reads in the same sequence.
        dest.writeList(this.widgets);
        dest.writeLong(this.id);
        dest.writeFloat(this.taxPercent);
        dest.writeFloat(this.deliveryPrice);
        dest.writeString(this.status);
        dest.writeString(this.createdAt);
        dest.writeFloat(this.totalPrice);
        dest.writeByte(this.taxIsIncluded ? (byte) 1 : (byte) 0);
        dest.writeString(this.taxTitle);
        dest.writeString(this.deliveryType);
        dest.writeString(this.paymentSolution);
        dest.writeString(this.text);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.customFields);
    }

    protected TakeAwayOrder(Parcel in) {
        // readList fills an existing list, so the list is created first.
        this.widgets = new ArrayList<Long>();
        in.readList(this.widgets, Long.class.getClassLoader());
        this.id = in.readLong();
        this.taxPercent = in.readFloat();
        this.deliveryPrice = in.readFloat();
        this.status = in.readString();
        this.createdAt = in.readString();
        this.totalPrice = in.readFloat();
        this.taxIsIncluded = in.readByte() != 0;
        this.taxTitle = in.readString();
        this.deliveryType = in.readString();
        this.paymentSolution = in.readString();
        this.text = in.readString();
        this.items = in.createTypedArrayList(OrderItem.CREATOR);
        this.customFields = in.createTypedArrayList(EndUserCustomField.CREATOR);
    }

    public static final Creator<TakeAwayOrder> CREATOR = new Creator<TakeAwayOrder>() {
        @Override
        public TakeAwayOrder createFromParcel(Parcel source) {
            return new TakeAwayOrder(source);
        }

        @Override
        public TakeAwayOrder[] newArray(int size) {
            return new TakeAwayOrder[size];
        }
    };
}
