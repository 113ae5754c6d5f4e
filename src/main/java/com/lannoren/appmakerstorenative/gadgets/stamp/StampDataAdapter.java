/*
 * Binds a list of image URLs into RecyclerView slots. A non-empty string is loaded into the image
 * view with center crop and rounded corners. An empty or null string shows a coloured card
 * instead. Slots at or beyond the complete count are drawn at half opacity.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.glide_transformations.RoundedCornersTransformation;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;

public class StampDataAdapter extends RecyclerView.Adapter<StampDataAdapter.ViewHolder> {

    private ArrayList<String> data;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private int complete;
    /**
     * Read once from the settings singleton when the adapter is constructed, so later colour
     * changes do not reach an existing adapter.
     */
    private int mBackgroundColor = AppContentSettings.getInstance().getBackgroundColor();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * The list is stored as given, so item count and binds follow whatever the caller's list holds
     * at bind time.
     */
    public StampDataAdapter(Context context, ArrayList<String> data, int complete) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.data = data;
        this.complete = complete;
    }

    /**
     * Returns the URL string typed as Object; an out-of-range position throws as ArrayList.get
     * does.
     */
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = layoutInflater.inflate(R.layout.fragment_gadget_stamp_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String url = data.get(position);
        // TextUtils.isEmpty treats null as empty, so null entries also fall to the card
        // placeholder.
        if (!TextUtils.isEmpty(url)) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Exactly one of the two views is visible per slot, and both are set each time so a
            // recycled holder never keeps its old state.
            holder.cardView.setVisibility(View.GONE);

            Glide.with(mContext).load(url)
                    .bitmapTransform(new CenterCrop(mContext),
                            new RoundedCornersTransformation(mContext, R.dimen.default_margin_small))
                    .into(holder.imageView);
        } else {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }
        // The colour is applied on every bind, including when the card is hidden, so it is already
        // correct if a later bind shows the card.
        holder.cardView.setCardBackgroundColor(mBackgroundColor);
        // Example: with complete = 3, positions 0 to 2 stay opaque and 3 onward get alpha 0.5.
        // Alpha is set on every bind, so a recycled holder shows the look of its new slot.
        if (complete <= position) {
            holder.cardView.setAlpha(0.5f);
            holder.imageView.setAlpha(0.5f);
        } else {
            holder.cardView.setAlpha(1f);
            holder.imageView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
