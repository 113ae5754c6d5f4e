/*
 * Supplies the item rows for a list whose header and footer are handled by
 * HeaderFooterGadgetListBaseAdapter. Each bound row gets a fresh state background from the base
 * class's pressedColor and normalColor, and then applyTransparency. ItemViewHolder.bind then fills
 * the title, events counter and icon from the adapter and routes the tap to onItemClicked.
 * SlidingMenuAdapter reuses ItemViewHolder with its own adapter.
 */
package com.lannoren.appmakerstorenative.adapters.gadget_list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

/**
 * The main screen's list: the logo header, one row per gadget (icon, title, events counter) in the
 * main background colours, and the banners footer.
 */
public class GadgetListAdapter extends HeaderFooterGadgetListBaseAdapter {

    public GadgetListAdapter(Context context) {
        super(context);
    }

    @Override
    RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup) {
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.gadget_list_item, viewGroup, false));
    }

    @Override
    void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // Built on every bind so each row has its own drawable instance and its own pressed state.
        StateListDrawable background = new StateListDrawable();
        // Order matters: StateListDrawable picks the first matching state set, and the empty set
        // matches every state, so it must be added last.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[]{}, new ColorDrawable(normalColor));
        holder.itemView.setBackground(background);
        applyTransparency(holder.itemView);
        holder.bind(this, position);
    }

    /**
     * A gadget row; bind shows the adapter's gadget at the position and passes a tap to the
     * adapter's click listener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;
        final TextView tvEventsCount;

        public ItemViewHolder(View v) {
            super(v);
            ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvEventsCount = (TextView) v.findViewById(R.id.tvEventsCount);
        }

        /**
         * Looks the gadget up through adapter.getItem on each use, so the holder works with any
         * GadgetListBaseAdapter, as SlidingMenuAdapter shows.
         */
        public void bind(final GadgetListBaseAdapter<?> adapter, final int position) {
            tvTitle.setText(adapter.getItem(position).getTitle());
            adapter.setTextViewStyle(tvTitle);
            adapter.setEventsCounter(adapter.getItem(position), tvEventsCount);
            adapter.loadIcon(adapter.getItem(position), ivIcon);
            // The listener captures the position given at bind time; a new listener replaces the
            // old one on every bind, so a recycled row never keeps a stale one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClicked(adapter.getItem(position));
                }
            });
        }
    }
}
