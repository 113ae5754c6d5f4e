/*
 * Wraps the gadget rows with one header row at position 0 and one footer row at the last position,
 * so the adapter reports two more positions than there are gadgets. Header and footer holders wrap
 * the views stored on the base class. Subclasses only create and bind gadget rows, and getItem
 * shifts an adapter position back by the header count to reach the list.
 */
package com.lannoren.appmakerstorenative.adapters.gadget_list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

public abstract class HeaderFooterGadgetListBaseAdapter extends GadgetListBaseAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 3;

    public HeaderFooterGadgetListBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the count is 2, so position 0 is the header and position 1 the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder itemViewHolder;
        if (viewType == TYPE_HEADER) {
            // The header view must be set before the first layout, because RecyclerView.ViewHolder
            // rejects a null view.
            itemViewHolder = new ViewHolder(getHeaderView());
        } else if (viewType == TYPE_FOOTER) {
            itemViewHolder = new ViewHolder(getFooterView());
        } else {
            itemViewHolder = getItemViewHolder(viewGroup);
        }

        return itemViewHolder;
    }

    abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup);

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder, int position) {
        // Header and footer rows get no binding; their views are shown as they were given.
        if (viewHolder.getItemViewType() == TYPE_ITEM) {
            onBindItemViewHolder(viewHolder, position);
        }
    }

    abstract void onBindItemViewHolder(
            RecyclerView.ViewHolder viewHolder, int position);

    protected int getHeaderFooterCount() {
        return 2;
    }

    protected int getHeaderCount() {
        return 1;
    }

    @Override
    public RealmGadget getItem(int position) {
        // For example, adapter position 1 maps to list index 0, and the last gadget sits one
        // position before the footer.
        return super.getItem(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + getHeaderFooterCount();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

    }
}
