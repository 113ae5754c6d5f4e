/*
 * Base fragment for gadget screens that read their ids from the fragment arguments and load data
 * through a single cursor loader. onCreate caches the gadget, parent and current item ids from the
 * arguments bundle. onViewCreated then starts loader LOADER_DEFAULT with that same bundle, and
 * onCreateLoader hands it to onCursorLoaderCreate with the activity as context. The remaining
 * overrides give inert defaults that subclasses replace as needed: no content URI, no search, no
 * child fragment, no tabs and no filter.
 */
package com.lannoren.appmakerstorenative.gadgets;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FilterQueryProvider;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;

import java.util.List;

/**
 * Base fragment for overriding in all {@link GadgetFragment}'s.
 */
public abstract class BaseGadgetFragment extends BaseAppFragment implements GadgetFragment, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id of the one loader this class starts; onCreateLoader passes it through to
     * onCursorLoaderCreate as the loader id.
     */
    protected static final int LOADER_DEFAULT = 1;

    private long mGadgetId;

    private long mParentId;

    private long mCurrentItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Each id is read once per onCreate, and the getters only return these cached values.
        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());
        mParentId = GadgetParamBundle.getParentId(getArguments());
        mCurrentItemId = GadgetParamBundle.getCurrentItemId(getArguments());
    }

    @Override
    public Uri getContentUri() {
        // Null by default, so a subclass that queries data must supply its own URI.
        return null;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition) {
        // NO_CHILD by default, so selecting an item leads to no child screen.
        return GadgetFragment.NO_CHILD;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader starts only once a view exists, and initLoader reuses a running loader with
        // the same id rather than creating a second one; the arguments bundle reaches
        // onCreateLoader as args.
        getLoaderManager().initLoader(LOADER_DEFAULT, getArguments(), this);
    }

    @Override
    public long getGadgetId() {
        return mGadgetId;
    }

    public long getParentId() {
        return mParentId;
    }

    @Override
    public List<GadgetTab> onTabsCreate(AppCompatActivity context) {
        return null;
    }

    @Override
    public void onTabsReset(ActionBar context) {
        // Clears any tabs or state a previous gadget left on the action bar.
        ActionBarUtils.resetActionBar(context);
    }

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        // Filtering is not implemented here
        return null;
    }

    @Override
    public void onSearchStart(CharSequence query) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // getActivity() is the context here, so this relies on the fragment being attached when
        // the loader is created.
        return onCursorLoaderCreate(getActivity(), id, args);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Here you can manage after-release actions
    }

    public long getCurrentItemId() {
        return mCurrentItemId;
    }
}
