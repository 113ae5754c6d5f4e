/*
 * Holds search results as Gson reads them: each SearchItem names a gadget and lists its matching
 * DataItem rows. SearchItem, DataItem and the SearchItemsList of groups are all Parcelable, so a
 * whole result set can be written to one Parcel. Each CREATOR starts from an empty object and
 * assigns the fields in exactly the order the matching writeToParcel wrote them.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A search result group: one gadget (added_widget_id, widget_type, name) with its matching rows.
 */
public class SearchItem implements Parcelable {

    public long id;
    public String type;
    public String name;
    @SerializedName("added_widget_id")
    public long addWidgetId;
    @SerializedName("widget_type")
    public String widgetType;
    /**
     * May be null when the JSON has no such key; writeTypedList then writes a null marker, and the
     * CREATOR restores null.
     */
    public List<DataItem> datas;

    public static class DataItem implements Parcelable {
        public long id;
        /** "item" or "category". */
        public String type;
        public String name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(type);
            dest.writeString(name);
        }

        public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
            @Override
            public DataItem createFromParcel(Parcel source) {
                // Uses the implicit no-arg constructor, then reads id, type and name in write
                // order.
                DataItem item = new DataItem();
                item.id = source.readLong();
                item.type = source.readString();
                item.name = source.readString();
                return item;
            }

            @Override
            public DataItem[] newArray(int size) {
                return new DataItem[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeLong(addWidgetId);
        dest.writeString(widgetType);
        // The nested rows go last, each written by DataItem.writeToParcel; createTypedArrayList
        // reads them back with DataItem.CREATOR.
        dest.writeTypedList(datas);
    }

    public static final Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel source) {
            SearchItem item = new SearchItem();
            item.id = source.readLong();
            item.type = source.readString();
            item.name = source.readString();
            item.addWidgetId = source.readLong();
            item.widgetType = source.readString();
            item.datas = source.createTypedArrayList(DataItem.CREATOR);
            return item;
        }

        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };

    /**
     * A concrete ArrayList subclass that Gson can fill from a top-level JSON array without a
     * TypeToken, and that parcels itself as one typed list.
     */
    public static class SearchItemsList extends ArrayList<SearchItem> implements Parcelable {

        public SearchItemsList() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the size and then each SearchItem; a null element is marked and comes back as
            // null.
            dest.writeTypedList(this);
        }

        public static final Creator<SearchItemsList> CREATOR = new Creator<SearchItemsList>() {
            @Override
            public SearchItemsList createFromParcel(Parcel source) {
                SearchItemsList list = new SearchItemsList();
                // readTypedList appends into this fresh, empty list, so the result holds exactly
                // the items written, in their order.
                source.readTypedList(list, SearchItem.CREATOR);
                return list;
            }

            @Override
            public SearchItemsList[] newArray(int size) {
                return new SearchItemsList[size];
            }
        };
    }
}
