/*
 * Shows a horizontal strip of sub-gadgets for a fixed set of gadget ids passed in the fragment
 * arguments, and reports a tapped item to the hosting activity. onCreate reads the ids and either
 * starts a cursor loader or removes the fragment when there are none. The loader queries the
 * gadget table with an IN clause, and onLoadFinished puts the rows in a SubGadgetAdapter. The
 * adapter takes each icon from a remote SVG, a remote image or a bundled drawable chosen from the
 * gadget key and the light or dark content setting.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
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

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.InputStream;
import java.util.List;

public class DynamicSubGadgetFragment
        extends BaseAppFragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id; onCreateLoader returns null for any other id.
     */
    private static final int LOADER_SUBGADGETS = 5;

    public final static String IC_ = "ic_";
    public static final String SUBGADGET_ARG = "subgadget_arg";
    /**
     * Columns read by the adapter and by onItemClick; CursorAdapter itself needs the "_id" column.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "icon_large",
            "title",
            "key",
            "icon_is_dynamic_svg"};

    private HListView mHorizontalList;
    /**
     * Gadget ids to show, taken from the arguments in onCreate; null or empty makes the fragment
     * remove itself.
     */
    private long[] mSubGadgetIds;

    /**
     * Copies the caller's bundle so its entries travel with the fragment, then adds the id array
     * under SUBGADGET_ARG; a null array is stored as it is.
     */
    public static DynamicSubGadgetFragment newInstance(Bundle baseFragment, long[] mSubGadgetIds) {
        Bundle args = new Bundle(baseFragment);
        args.putLongArray(SUBGADGET_ARG, mSubGadgetIds);

        DynamicSubGadgetFragment fragment = new DynamicSubGadgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Collects getGadgetId() of each entity in list order; a null or empty list passes a null
     * array, which onCreate treats as nothing to show.
     */
    public static DynamicSubGadgetFragment newInstance(Bundle baseFragment, List<DataStore.SubGadget> entities) {
        long[] subgadgetIds = null;
        if (entities != null && !entities.isEmpty()) {
            subgadgetIds = new long[entities.size()];
            for (int i = 0; i < entities.size(); i++)
                subgadgetIds[i] = entities.get(i).getGadgetId();
        }

        return newInstance(baseFragment, subgadgetIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment must be built through newInstance, since getArguments() is null otherwise.
        mSubGadgetIds = getArguments().getLongArray(SUBGADGET_ARG);
        if (mSubGadgetIds != null && mSubGadgetIds.length > 0) {
            getLoaderManager().initLoader(LOADER_SUBGADGETS, Bundle.EMPTY, this);
        } else {
            // With no ids there is nothing to query, so the fragment takes itself out;
            // commitAllowingStateLoss lets this run even after the state has been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subgadgets, container, false);

        mHorizontalList = (HListView) view.findViewById(android.R.id.list);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the adapter's shared cursor moved to this position, so both values are read
        // at once.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        long subGadgetId = cursor.getLong(cursor.getColumnIndex("_id"));
        String subGadgetKey = cursor.getString(cursor.getColumnIndex("key"));

        Activity activity = getActivity();
        if (activity instanceof OnGadgetFragmentInteractionListener) {
            OnGadgetFragmentInteractionListener fragmentInteractionListener = (OnGadgetFragmentInteractionListener) activity;
            fragmentInteractionListener.onNewGadgetSelected(subGadgetKey, subGadgetId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_SUBGADGETS:
                // Ids are longs, so they are appended directly instead of being bound as selection
                // arguments; for ids {4, 9, 12} the selection is "_id IN (4, 9, 12) ". onCreate
                // only starts the loader for a non-empty array, so "IN ()" is never built.
                StringBuilder sbWhereArg = new StringBuilder();
                sbWhereArg.append("_id" + " IN (");
                for (int i = 0; i < mSubGadgetIds.length; i++) {
                    sbWhereArg.append(mSubGadgetIds[i]);
                    if (i + 1 < mSubGadgetIds.length)
                        sbWhereArg.append(", ");
                }
                sbWhereArg.append(") ");

                // No sort order is given, so the rows need not follow the order of the id array.
                return new CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("gadget"), PROJECTION, sbWhereArg.toString(), null, null);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_SUBGADGETS:
                // An empty result leaves the list with no adapter and no click listener.
                if (data.moveToFirst()) {
                    mHorizontalList.setAdapter(new SubGadgetAdapter(getContext(), data));
                    mHorizontalList.setOnItemClickListener(this);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * The column indexes, the item count and the light setting are fixed when the adapter is
     * built.
     */
    private class SubGadgetAdapter extends CursorAdapter {

        private final boolean light;
        private final int count;
        private int indexIcon;
        private int indexKey;
        private int indexTitle;
        private int indexIconIsDynamicSvg;

        public SubGadgetAdapter(Context context, Cursor c) {
            super(context, c, 0);

            count = c.getCount();

            indexIcon = c.getColumnIndex("icon_large");
            indexKey = c.getColumnIndex("key");
            indexTitle = c.getColumnIndex("title");
            indexIconIsDynamicSvg = c.getColumnIndex("icon_is_dynamic_svg");

            light = AppContentSettings.getInstance().isLight();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.fragment_subgadgets_item, parent, false);

            // With fewer than three items each one wraps its content width and fills the height;
            // from three items on, the parameters of the item layout apply.
            if (count < 3)
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String iconLarge = cursor.getString(indexIcon);
            String subKey = cursor.getString(indexKey).toLowerCase();
            // For key "News" under the light setting the fallback is "ic_news_black", and
            // otherwise "ic_news_white"; getIdentifier returns 0 when no such drawable exists.
            int icon = context.getResources().getIdentifier(IC_ + subKey + (light ? "_black" : "_white"), "drawable", context.getPackageName());

            ImageView imageViewIcon = (ImageView) view.findViewById(android.R.id.icon);
            // With no remote icon the bundled drawable is shown directly; with one, the bundled
            // drawable is only the error image.
            if (iconLarge == null) {
                imageViewIcon.setImageResource(icon);
            } else if (cursor.getInt(indexIconIsDynamicSvg) == 1) {
                // A flag of 1 sends the URL through a Glide pipeline that decodes the stream as
                // SVG and turns it into a PictureDrawable, both for fresh data and for data read
                // back from the disk cache.
                GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder = Glide.with(context)
                        .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                        .from(Uri.class)
                        .as(SVG.class)
                        .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                        .sourceEncoder(new StreamEncoder())
                        .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                        .decoder(new SvgDecoder())
                        .error(icon)
                        .animate(android.R.anim.fade_in)
                        .listener(new SvgSoftwareLayerSetter<Uri>());

                // SOURCE caching keeps the downloaded bytes, and the cache decoder above turns
                // them into an SVG again on later loads.
                requestBuilder
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .load(Uri.parse(iconLarge))
                        .into(imageViewIcon);
            } else {
                Glide.with(context)
                        .load(iconLarge)
                        .error(icon)
                        .into(imageViewIcon);
            }

            TextView textViewTitle = (TextView) view.findViewById(android.R.id.text1);
            textViewTitle.setText(cursor.getString(indexTitle));

            // The title colour and a one-pixel shadow in the opposite colour follow the same light
            // setting as the icon suffix.
            if (light) {
                textViewTitle.setTextColor(Color.BLACK);
                textViewTitle.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.white));
            } else {
                textViewTitle.setTextColor(Color.WHITE);
                textViewTitle.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.black));
            }
        }
    }
}
