/*
 * A base RecyclerView adapter for a list of RealmGadget items. The constructor copies theme colors
 * and flags from the AppContentSettings singleton, and setData swaps in a new list and forces a
 * full rebind. Subclasses call the protected helpers while binding rows: they style text, apply
 * transparency, load icons through Glide and show an events badge. Header and footer views are
 * only stored here, and subclasses decide where they appear. Clicks reach the registered listener
 * through onItemClicked, which ignores them while no listener is set.
 */
package com.lannoren.appmakerstorenative.adapters.gadget_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.svg.SvgDecoder;
import com.lannoren.appmakerstorenative.utils.svg.SvgDrawableTranscoder;
import com.lannoren.appmakerstorenative.utils.svg.SvgSoftwareLayerSetter;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.List;

public abstract class GadgetListBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int ALPHA = 70;

    /**
     * These theme values are read once, in the constructor, so later changes to AppContentSettings
     * do not reach an existing adapter.
     */
    protected int pressedColor;
    protected int normalColor;
    protected boolean isLight;
    protected boolean isTransparentColors;

    /**
     * The list is held by reference, not copied, and stays null until setData is called; while it
     * is null getItemCount reports 0.
     */
    private List<RealmGadget> mData;

    private OnGadgetItemClickListener mOnGadgetItemClickListener;
    private Context mContext;
    private View headerView;

    private View footerView;

    public GadgetListBaseAdapter(Context context) {
        mContext = context;
        AppContentSettings appContentSettings = AppContentSettings.getInstance();
        pressedColor = appContentSettings.getSecondaryMainBackgroundColor();
        normalColor = appContentSettings.getMainBackgroundColor();
        isLight = appContentSettings.isMainLight();
        isTransparentColors = appContentSettings.isTransparentColors();
    }

    public void setData(List<RealmGadget> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * There is no null or bounds check, so calling this before setData, or with a position outside
     * the list, throws.
     */
    public RealmGadget getItem(int position) {
        return mData.get(position);
    }

    public void setOnGadgetItemClickListener(
            OnGadgetItemClickListener onGadgetItemClickListener) {
        this.mOnGadgetItemClickListener = onGadgetItemClickListener;
    }

    protected void applyTransparency(View view) {
        if (view != null) {
            // With the transparent-colors setting the view is drawn at 90% opacity, otherwise
            // fully opaque; a null view is skipped.
            view.setAlpha(isTransparentColors ? 0.9f : 1.0f);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    protected void onItemClicked(RealmGadget data) {
        if (mOnGadgetItemClickListener != null) {
            mOnGadgetItemClickListener.onGadgetClicked(data);
        }
    }

    protected void setTextViewStyle(TextView textView) {
        // Text takes the color opposite the theme and gets a one-pixel offset shadow in the
        // contrasting color, so it stays readable on either background.
        if (isLight) {
            textView.setTextColor(Color.BLACK);
            textView.setShadowLayer(1f, 1f, 1f, Color.WHITE);
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        }
    }

    protected void loadIcon(RealmGadget data, ImageView ivIcon) {
        String url = data.getOriginalIcon();

        // Dynamic SVG icons need their own Glide pipeline: the URI is fetched as a stream, decoded
        // by SvgDecoder into an SVG and transcoded to a PictureDrawable, and
        // SvgSoftwareLayerSetter is attached as the request listener.
        if (data.isIconDynamicSVG()) {
            GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder =
                    Glide.with(mContext)
                            .using(Glide.buildStreamModelLoader(Uri.class, mContext), InputStream.class)
                            .from(Uri.class)
                            .as(SVG.class)
                            .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                            .sourceEncoder(new StreamEncoder())
                            .cacheDecoder(new FileToStreamDecoder<>(new SvgDecoder()))
                            .decoder(new SvgDecoder())
                            .animate(android.R.anim.fade_in)
                            .listener(new SvgSoftwareLayerSetter<>());

            // SOURCE caches only the downloaded bytes, and on later loads cacheDecoder reads them
            // back through SvgDecoder, so no decoded result ever has to be encoded.
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(Uri.parse(url))
                    .into(ivIcon);
        } else {
            // Every other icon goes through Glide's default loading by URL string.
            Glide
                    .with(mContext)
                    .load(url)
                    .into(ivIcon);
        }
    }

    protected void setEventsCounter(RealmGadget data, TextView tvEventsCount) {
        // The badge is hidden first so a recycled view never keeps a count from a previous gadget.
        // Only a gadget with key "events" and a positive count shows it: a count of 3 shows "3",
        // and a count of 0 stays hidden.
        tvEventsCount.setVisibility(View.GONE);
        if ("events".equals(data.getKey())) {
            // This reads the setting again instead of using isLight, so the colors can differ from
            // the text styling if the setting changed after construction.
            if (AppContentSettings.getInstance().isMainLight()) {
                tvEventsCount.setTextColor(Color.BLACK);
                tvEventsCount.setBackgroundColor(Color.WHITE);
            } else {
                tvEventsCount.setTextColor(Color.WHITE);
                tvEventsCount.setBackgroundColor(Color.BLACK);
            }

            long eventsCount = data.getEventsCount();
            if (eventsCount > 0) {
                tvEventsCount.setVisibility(View.VISIBLE);
                tvEventsCount.setText(String.valueOf(eventsCount));
            }
        }
    }

    protected Context getContext() {
        return mContext;
    }
}
