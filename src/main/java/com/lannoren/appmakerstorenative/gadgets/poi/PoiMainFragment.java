/*
 * Supplies BaseGadgetListFragment with a list of places from poi_item, one row per place showing
 * its name column, with search off and PoiDetailFragment as the class a selected row opens.
 */
package com.lannoren.appmakerstorenative.gadgets.poi;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;

/**
 * The places of a "poi" gadget by name; a place opens its details.
 */
public class PoiMainFragment extends BaseGadgetListFragment {

    @Override
    protected CursorAdapter getMainAdapter(Cursor cursor) {
        // Binds "name", not "title", as that is the column the place rows are read from here and
        // in PoiDetailFragment.
        return new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, cursor,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0);
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("poi_item");
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursor) {
        return PoiDetailFragment.class;
    }
}
