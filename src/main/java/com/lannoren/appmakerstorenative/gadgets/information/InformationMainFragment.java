/*
 * Lists the items under a parent id through the base list fragment, querying a tags view grouped
 * by _id so each item appears once despite having several tags. When the parent id differs from
 * the gadget id, onViewCreated reads that parent row directly and adds it as a header that cannot
 * be selected. The tags menu item builds the tag holders once through getTags and shows
 * InformationDialogTagsFragment, targeted at this fragment. The dialog's result rewrites the main
 * selection and its args, then restarts the default loader. mFiltered, set from that result, also
 * stops the base class from opening the child screen when a single item remains.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.view.CustomWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Information gadget: the items and categories under a parent (the gadget, or a category), each
 * opening this screen again for its children. Below the gadget the parent itself is shown on top:
 * photo, title, description and a route to its address. The menu filters the list by tags and
 * shows the gadget's items on a map.
 */
public class InformationMainFragment extends BaseGadgetListFragment {

    /**
     * The projection of the main loader; any column the list rows read must be listed here.
     */
    public static final String[] LIST_PROJECTION = {"_id", "information_item_title", "information_item_description",
            "information_item_photo_original", "information_item_address", "information_item_latitude",
            "information_item_longitude", DataStore.InformationWithTags.GROUP_TAGS_COLUMN,
            DataStore.InformationWithTags.GROUP_CHILDREN_COUNT_COLUMN};

    /**
     * Its single ? is always filled by the parent id, which is the first selection arg in getTags
     * and in onActivityResult.
     */
    private static final String PARENT_SELECTION = "information_item_parent_id = ?";
    /**
     * Tells the tags dialog's result apart from other results in onActivityResult.
     */
    private static final int REQUEST_TAGS = 1;

    /**
     * Built lazily on first use and then kept for the fragment's life, so the tags are queried
     * only once.
     */
    private SparseArray<TagInfoHolder> mTags;
    /**
     * Starts as true and is updated from each dialog result; it is handed back to the dialog the
     * next time it opens.
     */
    private boolean mOrCondition = true;
    /**
     * True when the current selection is limited to tagged items.
     */
    private boolean mFiltered;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is added only when the parent is a category, that is when the parent id
        // differs from the gadget id.
        if (getParentId() != getGadgetId()) {
            // Reads the parent row directly from information_item, whose unprefixed column names
            // createHeader uses.
            Cursor c = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("information_item"), null,
                    "_id = ?", new String[]{Long.toString(getParentId())}, null);
            if (c.moveToFirst()) {
                // isSelectable false keeps the header from reacting to taps as if it were a list
                // item.
                getListView().addHeaderView(createHeader(c), null, false);
            }
            c.close();
        }
    }

    private View createHeader(Cursor c) {
        View header = getActivity().getLayoutInflater().inflate(R.layout.fragment_gadget_information_header, getListView(), false);
        String photo = CursorUtils.getString(c, "photo_original");
        // With an empty photo the image view keeps its layout default.
        if (!TextUtils.isEmpty(photo)) {
            Glider.show(getActivity(), photo, (ImageView) header.findViewById(R.id.image));
        }
        ((TextView) header.findViewById(android.R.id.text1)).setText(CursorUtils.getString(c, "title"));
        ((TextView) header.findViewById(android.R.id.text2)).setText(CursorUtils.getString(c, "address"));
        ((CustomWebView) header.findViewById(R.id.text)).loadData(CursorUtils.getString(c, "description"));
        final double latitude = CursorUtils.getDouble(c, "latitude");
        final double longitude = CursorUtils.getDouble(c, "longitude");
        View route = header.findViewById(R.id.btnRoute);
        // The location counts as unset only when both values are exactly 0. For example, latitude
        // 0 with longitude 10.5 still shows the route button.
        route.setVisibility(latitude != 0 || longitude != 0 ? View.VISIBLE : View.GONE);
        route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RouteActivity.start takes longitude first and latitude second here.
                RouteActivity.start(getActivity(), longitude, latitude);
            }
        });
        return header;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.information_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.information_tags:
                // The dialog gets the cached holders and the current mode. setTargetFragment lets
                // its result come back here under REQUEST_TAGS.
                InformationDialogTagsFragment dialog = InformationDialogTagsFragment.newInstance(getTags(), mOrCondition);
                dialog.setTargetFragment(this, REQUEST_TAGS);
                dialog.show(getFragmentManager(), "tags");
                return true;
            case R.id.information_map:
                // This overload shows every location of the gadget on a map, not just this
                // parent's items.
                RouteActivity.start(getActivity(), getGadgetId());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The tags of the listed items, one holder per title (keys 0..n-1, as the dialog reads them),
     * each with the items carrying it and the matching tag rows.
     */
    private SparseArray<TagInfoHolder> getTags() {
        if (mTags == null) {
            mTags = new SparseArray<>();
            Map<String, TagInfoHolder> byTitle = new LinkedHashMap<>();
            // The query returns one row per item-tag pair under this parent, skips untagged items
            // and orders the rows by tag position. Rows (5, 1, Food), (7, 2, Food) and (5, 3, Bar)
            // give key 0 for Food, with items [5, 7] and tags [1, 2], and key 1 for Bar, with [5]
            // and [3].
            Cursor c = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("information_with_tags_view"),
                    new String[]{"_id", "Tags__id", "Tags_title"}, PARENT_SELECTION + " AND Tags__id IS NOT NULL",
                    new String[]{Long.toString(getParentId())}, "Tags_position");
            while (c.moveToNext()) {
                // Holders are keyed by title, so two tag ids with the same title share one holder.
                TagInfoHolder holder = byTitle.get(c.getString(2));
                if (holder == null) {
                    holder = new TagInfoHolder(c.getString(2));
                    byTitle.put(holder.getName(), holder);
                    // Using the current size as the key keeps the keys consecutive from 0, in the
                    // order each title first appears.
                    mTags.put(mTags.size(), holder);
                }
                // The column indexes follow the projection: 0 is _id, 1 is Tags__id and 2 is
                // Tags_title.
                holder.mItemId.add(c.getInt(0));
                holder.mTagId.add(c.getInt(1));
            }
            c.close();
        }
        return mTags;
    }

    /**
     * The tags dialog's answer: nothing ticked lists every item; otherwise the items of the tag
     * rows the dialog sends back are kept (for OR those of every ticked tag).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests go to the base class untouched.
        if (requestCode != REQUEST_TAGS) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The defaults apply when the extras are missing: OR mode, and no filtering.
        mOrCondition = data.getBooleanExtra(InformationDialogTagsFragment.SELECTED_OR_CONDITION, true);
        mFiltered = !data.getBooleanExtra(InformationDialogTagsFragment.ALL_LIST_ITEMS_ARE_UNCHECKED, false);
        List<Integer> tagIds = data.getIntegerArrayListExtra(InformationDialogTagsFragment.ARRAY_LIST_TAGS);
        List<String> args = new ArrayList<>();
        args.add(Long.toString(getParentId()));
        // The loop runs only while filtering. It adds the item id of each tag row whose tag id was
        // returned. With tags [1, 3] and the example from getTags, item 5 is added twice, which an
        // IN list tolerates.
        for (int i = 0; mFiltered && i < getTags().size(); i++) {
            TagInfoHolder tag = getTags().valueAt(i);
            for (int j = 0; j < tag.mItemId.size(); j++) {
                if (tagIds.contains(tag.mTagId.get(j))) {
                    args.add(Integer.toString(tag.mItemId.get(j)));
                }
            }
        }
        // One placeholder is needed per added item id, which is args.size() minus the parent id.
        // The args [parent, 5, 5] give "_id IN (?, ?)".
        setMainSelection(mFiltered ? PARENT_SELECTION + " AND _id IN ("
                + TextUtils.join(", ", Collections.nCopies(args.size() - 1, "?")) + ")" : PARENT_SELECTION);
        setMainSelectionArgs(args.toArray(new String[args.size()]));
        // The loader is restarted because an existing loader would keep its old selection.
        getLoaderManager().restartLoader(LOADER_DEFAULT, Bundle.EMPTY, this);
    }

    /** A filtered list of one item stays a list. */
    @Override
    protected boolean isAutoSwitchOnChildFragmentIfOneItem() {
        return !mFiltered;
    }

    @Override
    protected String getSelectionParentColumn() {
        // The base class uses this column to select the rows of the current parent.
        return "information_item_parent_id";
    }

    @Override
    protected CursorAdapter getMainAdapter(Cursor data) {
        return new InformationMainFragmentAdapter(getActivity(), data);
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params) {
        // The selection and args come from the base class or from the last tags result, and the
        // rows are ordered by item position.
        return new CursorLoader(getActivity(), getContentUri(), LIST_PROJECTION,
                getMainSelection(), getMainSelectionArgs(), "information_item_position");
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public Uri getContentUri() {
        // Grouping by _id collapses the one-row-per-tag join into one row per item.
        return AppProvider.contentUriGroupBy("information_with_tags_view", "_id");
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursor) {
        // Every row opens another InformationMainFragment, so the hierarchy is browsed by nesting
        // this same screen.
        return InformationMainFragment.class;
    }

    /**
     * One tag title with the items carrying it; getItemId() and getTagId() run in parallel (the tag
     * row of each item).
     */
    public static class TagInfoHolder implements Parcelable {
        private final String mName;
        private boolean mChecked;
        /**
         * Runs in parallel with mTagId: index j holds an item and the tag row that links it to
         * this title.
         */
        private final ArrayList<Integer> mItemId = new ArrayList<>();
        private final ArrayList<Integer> mTagId = new ArrayList<>();

        /**
         * Reads the fields in the same order writeToParcel writes them; both must change together.
         */
        public static final Creator<TagInfoHolder> CREATOR = new Creator<TagInfoHolder>() {
            @Override
            public TagInfoHolder createFromParcel(Parcel in) {
                TagInfoHolder holder = new TagInfoHolder(in.readString());
                holder.mChecked = in.readInt() != 0;
                in.readList(holder.mItemId, Integer.class.getClassLoader());
                in.readList(holder.mTagId, Integer.class.getClassLoader());
                return holder;
            }

            @Override
            public TagInfoHolder[] newArray(int size) {
                return new TagInfoHolder[size];
            }
        };

        TagInfoHolder(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
        }

        /**
         * Returns the holder's own list, so a caller's changes also change the holder.
         */
        public ArrayList<Integer> getItemId() {
            return mItemId;
        }

        public List<Integer> getTagId() {
            return mTagId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is name, checked flag, item ids, tag ids, and CREATOR reads them
            // back in this exact order.
            dest.writeString(mName);
            dest.writeInt(mChecked ? 1 : 0);
            dest.writeList(mItemId);
            dest.writeList(mTagId);
        }
    }
}
