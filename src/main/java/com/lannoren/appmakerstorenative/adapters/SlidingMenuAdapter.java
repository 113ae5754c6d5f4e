/*
 * Builds gadget rows for the sliding menu from the same gadget_list_item layout and ItemViewHolder
 * that GadgetListAdapter uses, subclassing GadgetListBaseAdapter directly.
 */
package com.lannoren.appmakerstorenative.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.gadget_list.GadgetListAdapter;
import com.lannoren.appmakerstorenative.adapters.gadget_list.GadgetListBaseAdapter;

/**
 * The sliding menu's gadget rows, as on the main screen but without header and footer.
 */
public class SlidingMenuAdapter extends GadgetListBaseAdapter<GadgetListAdapter.ItemViewHolder> {

    public SlidingMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public GadgetListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GadgetListAdapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.gadget_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GadgetListAdapter.ItemViewHolder holder, int position) {
        // Unlike GadgetListAdapter, no pressed or normal background and no transparency are
        // applied here, so the row keeps its layout background.
        holder.bind(this, position);
    }
}
