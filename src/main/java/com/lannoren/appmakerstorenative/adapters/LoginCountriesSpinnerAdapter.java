/*
 * Lists DataStore.CountryResponse entries in a spinner from a list fixed at construction. The
 * parent ArrayAdapter builds each closed and dropdown row. The overrides then replace the text
 * with the country name and expose the country id as the item id.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.util.List;

/**
 * Country picker for the sign-up and profile forms; each row is a TextView with the country name.
 */
public class LoginCountriesSpinnerAdapter extends ArrayAdapter<DataStore.CountryResponse> {

	public LoginCountriesSpinnerAdapter(Context context, List<DataStore.CountryResponse> countries) {
		// The given list backs the adapter directly, so edits to it show after
		// notifyDataSetChanged.
		super(context, android.R.layout.simple_spinner_item, countries);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}

	@Override
	public long getItemId(int position) {
		// Makes getSelectedItemId yield the country id rather than the row position.
		return getItem(position).getId();
	}
}
