/*
 * Supplies BaseGadgetListFragment with the list for a news gadget: rows of news_gadget_item whose
 * parent_id is the gadget id, ordered by position. Each row shows its title on a single line.
 * Every selected row opens NewsListItemFragment, and the list reports itself as searchable.
 */
package com.lannoren.appmakerstorenative.gadgets.news;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;

public class NewsMainFragment extends BaseGadgetListFragment {

    @Override
    protected CursorAdapter getMainAdapter(Cursor data) {
        // Binds only the title column to the single text view of the built-in one-line layout.
        String[] from = new String[]{"title"};
        int[] to = new int[] { android.R.id.text1};
        return new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, data, from, to, 0);
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loader, Bundle params) {
        CursorLoader result = null;
        // Only loader id 0 is handled; any other id returns null.
        switch (loader) {
            case 0:
                long gadgetId = getGadgetId();
                result = new CursorLoader(getActivity(), getContentUri(), null,
                        "parent_id = ?",
                        new String[]{Long.toString(gadgetId)}, "position");
                break;
        }
        return result;
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("news_gadget_item"); 
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursor) {
        return NewsListItemFragment.class;
    }
}
