/*
 * Shows Discount objects in a spinner, kept in ArrayAdapter's own list. setData swaps the
 * contents. The closed view and each dropdown row are built by the parent class, then relabelled
 * with the discount's title instead of the item's toString.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.entity.Discount;

import java.util.List;

/**
 * Spinner of a take-away gadget's additional discounts, each shown by its title.
 */
public class DiscountSpinnerAdapter extends ArrayAdapter<Discount> {

    public DiscountSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        // The closed spinner uses simple_spinner_item; this sets the separate layout used for the
        // open dropdown rows.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setData(List<Discount> data) {
        // Clearing first makes setData a full replace; duplicate discounts in data are kept as
        // separate rows.
        clear();
        addAll(data);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the discount id rather than the position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setTitle(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setTitle(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both platform layouts are a single TextView, which this cast relies on.
     */
    private View setTitle(View view, int position) {
        ((TextView) view).setText(getItem(position).getTitle());
        return view;
    }
}
