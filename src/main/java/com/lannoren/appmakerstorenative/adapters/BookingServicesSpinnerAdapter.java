/*
 * Feeds a spinner from a list of BookingService objects held in one field. setData swaps that list
 * and tells the spinner to redraw. getView inflates the platform dropdown row only when no
 * recycled row is given, then writes the service name into it.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.entity.BookingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows for the booking services; an item's id is the service id.
 */
public class BookingServicesSpinnerAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until the first setData.
     */
    private List<BookingService> mData = new ArrayList<>();

    public void setData(List<BookingService> data) {
        // Keeps the caller's list itself rather than a copy, so later edits to it show after the
        // next notify; the list must be non-null because getCount reads its size.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BookingService getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the service id, so the spinner's selected item id gives the service
        // directly instead of a position.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; BaseAdapter's getDropDownView falls back to
        // getView, so open rows and the closed spinner share this layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
