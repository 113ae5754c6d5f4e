/*
 * RecyclerView adapter for the three promo category tabs, shown in the order newest, discounted,
 * hot. Each item's width is the screen width divided by the item count so all tabs fill one row;
 * binding maps each category type to a title string and icon, and a tap forwards the type to the
 * listener.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

public class PromoTabsAdapter extends RecyclerView.Adapter<PromoTabsAdapter.ViewHolder> {

    /**
     * Array order is display order; each value is forwarded unchanged as the menu id that becomes
     * the PromoListFragment type.
     */
    private int[] mItems = new int[]{
            PromoListFragment.TYPE_NEWEST,
            PromoListFragment.TYPE_DISCOUNTED,
            PromoListFragment.TYPE_HOT
    };
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public PromoTabsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public PromoTabsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_gadget_promo_tab_item, parent, false);

        // Example: a 1080-pixel screen gives each of the three tabs 360 pixels; integer division
        // drops any remainder.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(screenWidth / getItemCount(), ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(params);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int menuId = mItems[position];
        int titleResId = 0;
        int iconResId = 0;

        // Every entry of mItems matches one of these cases, so both resource ids are set before
        // use.
        switch (menuId) {
            case PromoListFragment.TYPE_NEWEST:
                titleResId = R.string.take_away_tab_new;
                iconResId = R.drawable.promo_gadget_new;
                break;
            case PromoListFragment.TYPE_DISCOUNTED:
                titleResId = R.string.take_away_tab_sale;
                iconResId = R.drawable.promo_gadget_sale;
                break;
            case PromoListFragment.TYPE_HOT:
                titleResId = R.string.take_away_tab_hot;
                iconResId = R.drawable.promo_gadget_hot;
                break;
        }

        holder.tvTitle.setText(mContext.getString(titleResId));
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, iconResId));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so one set after binding still
                // receives clicks, and a null listener makes taps a no-op.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(menuId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item layout has to use the framework ids text1 and icon for these lookups to
            // find its views.
            tvTitle = (TextView) itemView.findViewById(android.R.id.text1);
            ivIcon = (ImageView) itemView.findViewById(android.R.id.icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int menuId);
    }
}
