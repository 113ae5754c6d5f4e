package com.lannoren.appmakerstorenative.gadgets;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.FilterQueryProvider;

import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;

import java.util.List;

/**
 * A gadget's content screen as its host activity sees it: data, child screen, tabs and search.
 */
public interface GadgetFragment {
    /**
     * No child screen: null, so callers test the child class against null.
     */
    Class<? extends Fragment> NO_CHILD = null;

    Uri getContentUri();

    boolean isSearchable();

    /**
     * The cursor is positioned at the chosen row. A row that opens nothing returns NO_CHILD.
     */
    Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition);

    long getGadgetId();

    List<GadgetTab> onTabsCreate(AppCompatActivity activity);

    void onTabsReset(ActionBar actionBar);

    FilterQueryProvider getFilterQueryProvider();

    void onSearchStart(CharSequence query);

    /**
     * loaderId and params come from the host, which owns the loader.
     */
    Loader<Cursor> onCursorLoaderCreate(Context context, int loaderId, Bundle params);
}
