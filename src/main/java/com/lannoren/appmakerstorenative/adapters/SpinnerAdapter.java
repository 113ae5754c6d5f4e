/*
 * Holds SpinnerItem pairs of id and title in an ArrayAdapter. Rows show the title because
 * ArrayAdapter labels each row with the item's toString, and the selected item id is the
 * SpinnerItem's own id. SpinnerItem is Parcelable, writing id then title.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of titled items whose item id is the item's own id (e.g. a gadget filter).
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerAdapter.SpinnerItem> {

	public SpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public void setData(ArrayList<SpinnerItem> data) {
		// Replaces every row; each of clear and addAll notifies the spinner unless
		// setNotifyOnChange(false) was called.
		clear();
		addAll(data);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	public static class SpinnerItem implements Parcelable {
		public long id;
		public String title;

		public SpinnerItem(long id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public String toString() {
			// ArrayAdapter's default row binding puts this string into the row's TextView, so a
			// null title shows as "null".
			return title;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(title);
		}

		public static final Creator<SpinnerItem> CREATOR = new Creator<SpinnerItem>() {
			@Override
			public SpinnerItem createFromParcel(Parcel source) {
				// Reads in write order, id and then title, matching writeToParcel.
				return new SpinnerItem(source.readLong(), source.readString());
			}

			@Override
			public SpinnerItem[] newArray(int size) {
				return new SpinnerItem[size];
			}
		};
	}
}
