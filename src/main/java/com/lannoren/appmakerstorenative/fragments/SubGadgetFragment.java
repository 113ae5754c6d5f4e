/*
 * Shows a horizontal strip of the sub-gadgets that belong to one gadget and keeps it current while
 * the fragment is started. onStart registers a content observer and calls startGadgetQuery. That
 * method resolves the parent id, using the about-us item for an about-us gadget, and starts an
 * asynchronous query on the joined sub-gadget view. Each change notice on that URI runs the same
 * query again. The query handler swaps in an adapter over the new cursor, or removes the fragment
 * when nothing matches. Taps report the linked gadget's key and id to the activity.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.TagLog;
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

public class SubGadgetFragment extends BaseAppFragment implements AdapterView.OnItemClickListener {

    /**
     * Token passed to the AsyncQueryHandler; onQueryComplete acts only on this token.
     */
    private static final int LOADER_SUBGADGETS = 5;

    /**
     * Icon name suffixes that bindView chooses by the light setting.
     */
    public final static String WHITE = "_white";
    public final static String BLACK = "_black";
    public final static String IC_ = "ic_";
    /**
     * Columns of the joined sub-gadget and gadget view; CursorAdapter needs "_id", while
     * "sub_gadget_gadget_id" is the gadget that a tap opens.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "sub_gadget_gadget_id",
            "Gadget_icon_large",
            "Gadget_title",
            "Gadget_key",
            "Gadget_icon_is_dynamic_svg"};

    private HListView mHorizontalList;
    private SubGadgetQueryHandler mQueryHandler;
    /**
     * Created once and kept across stop and start, but registered only between onStart and onStop.
     */
    private ContentObserver mObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subgadgets, container, false);

        this.mHorizontalList = (HListView) view.findViewById(android.R.id.list);

        return view;
    }

    @Override
    public void onStop() {
        getActivity().getContentResolver().unregisterContentObserver(mObserver);

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The handler is on the main looper, so onChange, and with it startGadgetQuery, runs on
        // the UI thread.
        if (mObserver == null) {
            mObserver = new SubGadgetContentObserver(new Handler(getActivity().getMainLooper()));
        }
        if (mQueryHandler == null) {
            mQueryHandler = new SubGadgetQueryHandler(getActivity().getContentResolver());
        }

        // Registered with descendant notification, so a change to any URI under the joined view
        // triggers a new query.
        getActivity().getContentResolver().registerContentObserver(getContentUri(), true, mObserver);

        // The query runs on every start, so changes made while stopped, when no observer was
        // registered, are still picked up.
        startGadgetQuery();
    }

    private void startGadgetQuery() {
        // Both ids come from the arguments; if either is zero or less, the fragment removes itself
        // instead of querying.
        long gadgetParentId = GadgetParamBundle.getParentId(getArguments());
        long gadgetId = GadgetParamBundle.getGadgetId(getArguments());
        String parentKey = null;
        if (gadgetParentId > 0 & gadgetId > 0) {
            // This lookup and the about-us lookup run synchronously on the calling thread; only
            // the final sub-gadget query is asynchronous.
            Cursor cursorGadget = getActivity().getContentResolver().query(
                    AppProvider.contentUriNoNotify("gadget"),
                    new String[]{"key"},
                    "_id" + " = ?",
                    new String[]{String.valueOf(gadgetId)},
                    null);
            if (cursorGadget.moveToFirst()) {
                parentKey = cursorGadget.getString(cursorGadget.getColumnIndex("key"));
                // sub-gadgets of an about-us gadget hang off its about-us item
                if ("about_us".equals(parentKey)) {
                    // For example, gadget 7 with key "about_us" whose about-us item (parent_id 7)
                    // has _id 12 gets its sub-gadgets queried with parent id 12 and parent gadget
                    // id 7; if no such item exists, the parent id from the arguments is kept.
                    Cursor cursorAboutUsItem = getActivity().getContentResolver().query(
                            AppProvider.contentUriNoNotify("about_us_item"),
                            new String[]{"_id"},
                            "parent_id" + " = ?",
                            new String[]{String.valueOf(gadgetId)},
                            null);
                    if (cursorAboutUsItem.moveToFirst()) {
                        gadgetParentId = cursorAboutUsItem.getLong(cursorAboutUsItem.getColumnIndex("_id"));
                    }
                    cursorAboutUsItem.close();
                }
            }
            cursorGadget.close();
            // The cookie is null and rows are ordered by Gadget_position; the result arrives in
            // SubGadgetQueryHandler.onQueryComplete.
            mQueryHandler.startQuery(
                    LOADER_SUBGADGETS,
                    null,
                    getContentUri(),
                    PROJECTION,
                    "sub_gadget_parent_id" + " = ? AND " + "sub_gadget_parent_gadget_id" + " = ?",
                    new String[]{Long.toString(gadgetParentId), Long.toString(gadgetId)},
                    "Gadget_position");
        } else {
            // Without both ids there is nothing to list, so the fragment removes itself even if
            // its state has already been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The same URI serves both the observer and the query, so notifications on it drive the next
     * query.
     */
    private Uri getContentUri() {
        return AppProvider.contentUriNoNotify("subgadget_with_gadget");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        // Reports the row's linked gadget id rather than its own _id, together with that gadget's
        // key.
        long subGadgetId = cursor.getLong(cursor.getColumnIndex("sub_gadget_gadget_id"));
        String subGadgetKey = cursor.getString(cursor.getColumnIndex("Gadget_key"));

        Activity activity = getActivity();
        if (activity instanceof OnGadgetFragmentInteractionListener) {
            OnGadgetFragmentInteractionListener fragmentInteractionListener = (OnGadgetFragmentInteractionListener) activity;
            fragmentInteractionListener.onNewGadgetSelected(subGadgetKey, subGadgetId);
        }
    }

    private class SubGadgetQueryHandler extends AsyncQueryHandler {
        public SubGadgetQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A result that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null)
                return;

            super.onQueryComplete(token, cookie, cursor);
            TagLog.d(this, "onLoadFinished");
            switch (token) {
                case LOADER_SUBGADGETS:
                    // A null or empty result removes the fragment; getFragmentManager() is checked
                    // first because the fragment may no longer be attached to a manager.
                    if (cursor == null || cursor.getCount() == 0) {
                        if (getFragmentManager() != null) {
                            getFragmentManager().beginTransaction().remove(SubGadgetFragment.this).commitAllowingStateLoss();
                        }
                        return;
                    }

                    if (cursor.moveToFirst()) {
                        // Each query result gets a new adapter; the old adapter's cursor is
                        // closed once it has been replaced.
                        SubGadgetAdapter adapter = new SubGadgetAdapter(getActivity(), cursor);
                        Object oldAdapter = mHorizontalList.getAdapter();
                        mHorizontalList.setAdapter(adapter);
                        if (oldAdapter instanceof CursorAdapter) {
                            Cursor oldCursor = ((CursorAdapter) oldAdapter).getCursor();
                            // The identity check stops a query that returns the same cursor object
                            // from closing the cursor now in use.
                            if (oldCursor != null && oldCursor != cursor) {
                                oldCursor.close();
                            }
                        }
                        // The listener reads from whatever adapter the list holds when the tap
                        // happens.
                        mHorizontalList.setOnItemClickListener(SubGadgetFragment.this);
                    }
                    break;
            }
        }
    }

    /**
     * The column indexes, the item count and the light setting are fixed when the adapter is
     * built, and each new query result gets a new adapter, so they match the latest cursor.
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

            indexIcon = c.getColumnIndex("Gadget_icon_large");
            indexKey = c.getColumnIndex("Gadget_key");
            indexTitle = c.getColumnIndex("Gadget_title");
            indexIconIsDynamicSvg = c.getColumnIndex("Gadget_icon_is_dynamic_svg");

            light = AppContentSettings.getInstance().isLight();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.fragment_subgadgets_item, parent, false);

            // Fewer than three items wrap their width and fill the height; three or more keep the
            // parameters of the item layout.
            if (count < 3)
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String iconLarge = cursor.getString(indexIcon);
            String subKey = cursor.getString(indexKey).toLowerCase();
            // For key "Shop" under the light setting the fallback is "ic_shop_black";
            // getIdentifier returns 0 when the drawable is missing.
            int icon = context.getResources().getIdentifier(IC_ + subKey + (light ? BLACK : WHITE), "drawable", context.getPackageName());

            ImageView imageViewIcon = (ImageView) view.findViewById(android.R.id.icon);
            // A null large icon shows the fallback directly; otherwise the fallback is only
            // Glide's error image.
            if (iconLarge == null) {
                imageViewIcon.setImageResource(icon);
            } else if (cursor.getInt(indexIconIsDynamicSvg) == 1) {
                // A flag of 1 sends the URL through an SVG decode and a PictureDrawable transcode,
                // with SOURCE caching so later loads decode the cached bytes again.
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

            // The title colour and a one-pixel shadow in the opposite colour follow the light
            // setting.
            if (light) {
                textViewTitle.setTextColor(Color.BLACK);
                textViewTitle.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.white));
            } else {
                textViewTitle.setTextColor(Color.WHITE);
                textViewTitle.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Runs the whole sub-gadget query again on any change notice, including the fragment's own
     * changes.
     */
    private class SubGadgetContentObserver extends ContentObserver {
        public SubGadgetContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            startGadgetQuery();
        }
    }
}
