/*
 * Supplies BaseGadgetListFragment with what it needs for link rows: a one-line adapter over the
 * cursor's title column, the links_item content URI, search turned on, and LinksContentFragment as
 * the class a selected row opens.
 */
package com.lannoren.appmakerstorenative.gadgets.links;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;

/**
 * Lists the links of a gadget, ordered by position, by title; a link opens in LinksContentFragment.
 */
public class LinksMainFragment extends BaseGadgetListFragment {

    @Override
    protected CursorAdapter getMainAdapter(Cursor data) {
        // Flags 0 leave the cursor without auto-requery or a content observer; the "title" column
        // fills the platform text1 view.
        return new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, data,
                new String[]{"title"}, new int[]{android.R.id.text1}, 0);
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("links_item");
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursor) {
        return LinksContentFragment.class;
    }
}
