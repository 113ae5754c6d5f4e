/*
 * Top-level about-us screen for one gadget. It defines description, map and contacts tabs and
 * itself shows the gadget's description in a web view. Each tab pairs a TabLayout tab with an
 * empty detector that queries that tab's table by the gadget id, and all three tabs share this
 * fragment's arguments bundle. The id is read in onCreate, the description loader starts in
 * onViewCreated, and its result fills the web view set in onCreateView.
 */
package com.lannoren.appmakerstorenative.gadgets.about_us;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetFragment;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.OneParamBundle;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;
import com.lannoren.appmakerstorenative.view.tabs.TabEmptyDetector;

import java.util.ArrayList;
import java.util.List;

public class AboutUsMainFragment extends BaseGadgetFragment {

    /**
     * Used both as the arguments key in onTabsCreate and as the key of the loader params bundle.
     */
    private static final String PARAM_GADGET_ID = "gadget_id";
    private CustomWebView webView;
    private long mId;
    private static final int LOADER_ITEM = 1;

    @Override
    public List<GadgetTab> onTabsCreate(AppCompatActivity activity) {
        List<GadgetTab> tabs = new ArrayList<>(3);

        // Read straight from the arguments here, while onCreate reads it through GadgetParamBundle
        // for the loader.
        long gadgetId = getArguments().getLong(PARAM_GADGET_ID);

        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tabLayout);
        TabLayout.Tab description = tabLayout.newTab().setText(R.string.about_us_tab_description);
        TabLayout.Tab contacts = tabLayout.newTab().setText(R.string.about_us_tab_contacts);
        TabLayout.Tab location = tabLayout.newTab().setText(R.string.about_us_tab_map);

        // The description detector projects only "description", so column 0 is the text its
        // isTabEmpty checks.
        tabs.add(new GadgetTab(description,
                new DescriptionTabEmptyDetector(getContentUri(), new String[]{"description"},
                "parent_id = ?", new String[]{Long.toString(gadgetId)}),
                getClass(), getArguments()));

        // Added before contacts, so the list order is description, map, contacts, not the order
        // the tabs were created in.
        tabs.add(new GadgetTab(location,
                new TabEmptyDetector(AppProvider.contentUriNoNotify("about_us_location_by_gadget_id"),
                        "about_us_item_parent_id = ?", new String[]{Long.toString(gadgetId)}),
                AboutUsMapFragment.class, getArguments()));

        tabs.add(new GadgetTab(contacts,
                new TabEmptyDetector(AppProvider.contentUriNoNotify("about_us_contacts_and_socials_by_gadget_id"),
                        "about_us_item_parent_id = ?", new String[]{Long.toString(gadgetId)}),
                AboutUsContactsFragment.class, getArguments()));
        return tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so onViewCreated can pass it to the loader through its params bundle.
        mId = new GadgetParamBundle(getArguments()).getGadgetId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View header = inflater.inflate(R.layout.fragment_gadget_about_us, container, false);
        webView = (CustomWebView) header.findViewById(R.id.text);
        return header;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses an existing loader with this id, so a recreated view gets the cached
        // cursor instead of a new query.
        getLoaderManager().initLoader(LOADER_ITEM, OneParamBundle.newInstance(PARAM_GADGET_ID, mId), this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ITEM:
                // Only the first row is used; with no rows the web view is left as it is.
                if (data.moveToFirst()) {
                    String description = CursorUtils.getString(data, "description");
                    webView.loadData(description);
                }
                break;
        }
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("about_us_item");
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle params) {
        CursorLoader loader = null;
        switch (loaderId) {
            case LOADER_ITEM:
                long gadgetId = params.getLong(PARAM_GADGET_ID);
                // Filters on parent_id, while the map and contacts queries filter on
                // about_us_item_parent_id.
                loader = new CursorLoader(getActivity(), getContentUri(),
                        new String[] {"_id", "description"},
                        "parent_id = ?", new String[]{Long.toString(gadgetId)}, null);
                break;
        }
        return loader;
    }

    private static class DescriptionTabEmptyDetector extends TabEmptyDetector {

        public DescriptionTabEmptyDetector(Uri uri, String[] projections, String selection, String[] selectionArgs) {
            super(uri, projections, selection, selectionArgs);
        }

        @Override
        public Boolean isTabEmpty(Cursor cursor) {
            // Column 0 is the single projected "description" column; a null or empty string marks
            // the tab as empty.
            String description = cursor.getString(0);
            return TextUtils.isEmpty(description);
        }
    }
}
