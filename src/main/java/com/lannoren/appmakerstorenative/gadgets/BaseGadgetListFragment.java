package com.lannoren.appmakerstorenative.gadgets;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.BaseAppActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;

import java.util.Arrays;
import java.util.List;

/**
 * Base Fragment class for displaying lists
 */

public abstract class BaseGadgetListFragment extends ListFragment
        implements GadgetFragment, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The list base uses loader id 0 while the non-list base uses 1; onLoadFinished only reacts to
     * this id, so other loaders need different ids.
     */
    protected static final int LOADER_DEFAULT = 0;

    private long mGadgetId;

    private long mParentId;

    private CursorAdapter mMainAdapter;
    private FilterQueryProvider mFilterQueryProvider;

    private String mMainSelection;

    private String[] mMainSelectionArgs;
    private String gadgetTitle;
    /**
     * Normaly BaseGadgetListFragment initializes default loader in onViewCreated method if isRunDefaultLoader(),
     * You need to set this flag to false in onCreate if you want to override initializing this loader or
     * run loader later
     */
    private boolean mRunDefaultLoader = true;
    /**
     * If set, the action bar title is set to the gadget's title, looked up by gadget id
     */
    private boolean isDefaultTitleAutoSet = true;

    public void setDefaultTitleAutoSet(boolean defaultTitleAutoSet) {
        isDefaultTitleAutoSet = defaultTitleAutoSet;
    }

    public boolean isRunDefaultLoader() {
        return mRunDefaultLoader;
    }

    public void setRunDefaultLoader(boolean runDefaultLoader) {
        this.mRunDefaultLoader = runDefaultLoader;
    }

    @Override
    public long getGadgetId() {
        return mGadgetId;
    }

    public long getParentId() {
        return mParentId;
    }

    /**
     * Selection used by the default loader and filter
     *
     * @return by default it returns following query: $parameter = ?; where $parameter could be overriding in
     * {@link BaseGadgetListFragment#getSelectionParentColumn()}
     */

    protected String getMainSelection() {
        return mMainSelection;
    }

    protected void setMainSelection(String mainSelection) {
        mMainSelection = mainSelection;
    }

    /**
     * A selection arguments for {@link BaseGadgetListFragment#getMainSelection()}
     *
     * @return by default it returns parent id {@link BaseGadgetListFragment#getParentId()}
     */
    protected String[] getMainSelectionArgs() {
        return mMainSelectionArgs;
    }

    protected void setMainSelectionArgs(String[] mainSelectionArgs) {
        mMainSelectionArgs = mainSelectionArgs;
    }

    /**
     * Creates and shows action bar button in case if this is searchable gadget
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is only added when the host is an AppCompatActivity with a support
        // action bar, so the cast assumes that host type.
        if (isSearchable() && getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                SearchView searchView = new SearchView(actionBar.getThemedContext());
                MenuItem item = menu.add(R.string.base_fragment_search_view);
                item.setActionView(searchView)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                searchView.setQueryHint(getString(R.string.base_fragment_search_view));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false on submit leaves submit to the default handling;
                        // filtering happens on each text change instead.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        onSearchStart(newText);
                        return true;
                    }
                });
            }
        }
    }

    @Nullable
    protected AppSpiceManager getSpiceManager() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BaseAppActivity) {
            return ((BaseAppActivity) activity).getSpiceManager();
        } else {
            throw new IllegalStateException("If you call getSpiceManager(), parent activity should extend BaseAppActivity");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses turn this off in onCreate to start the default loader themselves or later.
        if (mRunDefaultLoader) {
            getLoaderManager().initLoader(LOADER_DEFAULT, Bundle.EMPTY, this);
        }
        if (isDefaultTitleAutoSet) setDefaultActionBarTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setHasOptionsMenu(true);
        } catch (NullPointerException npe) {}
        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());
        mParentId = GadgetParamBundle.getParentId(getArguments());

        // Default selection filters on the parent id, e.g. parent id 42 gives "parent_id = ?" with
        // args {"42"}; a subclass column replaces "parent_id".
        Long pId = getParentId();
        String column = getSelectionParentColumn() == null ? "parent_id" : getSelectionParentColumn();
        mMainSelection = column + " = ?";
        mMainSelectionArgs = new String[]{pId.toString()};
        // A subclass provider wins; otherwise the fallback below searches one column with LIKE,
        // "title" unless getSearchFilterableColumn names another.
        mFilterQueryProvider = getFilterQueryProvider();
        if (mFilterQueryProvider == null) {
            mFilterQueryProvider = new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    String query = getMainSelection();
                    String[] selArgs = getMainSelectionArgs();
                    // A search of "ab" adds "AND title LIKE ?" with an extra arg "%ab%" appended
                    // after the copied base args, so the base array is left unchanged.
                    if (constraint != null) {
                        String s = getSearchFilterableColumn();
                        s = s == null ? "title" : s;
                        query += " AND " + s + " LIKE ?";
                        // The search text is passed as an argument, not inlined into the SQL
                        String[] baseArgs = selArgs == null ? new String[0] : selArgs;
                        selArgs = Arrays.copyOf(baseArgs, baseArgs.length + 1);
                        selArgs[baseArgs.length] = "%" + constraint.toString() + "%";
                    } else {
                        // With no constraint the field is used directly, so an overridden
                        // getMainSelection is bypassed here while the overridden args are still
                        // used.
                        query = mMainSelection;
                    }
                    // Runs on the filter's worker thread and needs the fragment still attached for
                    // getActivity.
                    return getActivity().getContentResolver().query(getContentUri(), null, query, selArgs, null);
                }
            };
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Override in order to set custom FilterQueryProvider
     */
    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return null;
    }

    /**
     * Overridable column for search
     *
     * @return null by default, in which case the "title" column is used
     */
    protected String getSearchFilterableColumn() {
        return null;
    }

    /**
     * If getMainSelection() is not overriden it generates parent column selection like parentColumnNameX = ?
     * where parentColumnNameX is defined by this method
     */
    protected String getSelectionParentColumn() {
        return null;
    }

    /**
     * @param actionBar {@inheritDoc}
     * @return null, no tabs by default
     */
    @Override
    public List<GadgetTab> onTabsCreate(AppCompatActivity actionBar) {
        return null;
    }

    /**
     * Override this method if you want to disable switching
     */
    protected boolean isAutoSwitchOnChildFragmentIfOneItem() {
        return true;
    }

    /**
     * @param actionBar {@inheritDoc}
     */
    @Override
    public void onTabsReset(ActionBar actionBar) {
        ActionBarUtils.resetActionBar(actionBar);
    }

    /**
     * @param query {@inheritDoc}
     */
    @Override
    public void onSearchStart(CharSequence query) {
        // Before the first load finishes there is no adapter, so early search text is dropped.
        if (mMainAdapter != null) {
            Filter f = mMainAdapter.getFilter();
            f.filter(query);
            mMainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param context {@inheritDoc}
     * @param loaderId {@inheritDoc}
     * @param cursorParams {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int loaderId, Bundle cursorParams) {
        // Rows are always sorted by the "position" column, so the content URI's table must have
        // it.
        return new CursorLoader(getActivity(),
                getContentUri(),
                null,
                getMainSelection(),
                getMainSelectionArgs(),
                "position");
    }

    /**
     * @param loaderId {@inheritDoc}
     * @param cursorParams {@inheritDoc}
     * @return {@link BaseGadgetListFragment#onCursorLoaderCreate(Context, int, Bundle)} call inside
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle cursorParams) {
        return onCursorLoaderCreate(getActivity(), loaderId, cursorParams);
    }

    /**
     * @param l        {@inheritDoc}
     * @param v        {@inheritDoc}
     * @param position {@inheritDoc}
     * @param id       {@inheritDoc}
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The clicked row's id becomes the child's parent id in loadChildFragment.
        loadChildFragment(id, true, (Cursor) getListAdapter().getItem(position));
    }

    /**
     * @param loader the loader that has finished
     * @param data   CursorLoader's cursor
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // Late results after detach are ignored, since the code below needs the activity and
        // fragment manager.
        if (!isAdded()) return;

        if (loader.getId() == LOADER_DEFAULT) {
            // Check switching to child fragment
            if (isAutoSwitchOnChildFragmentIfOneItem() && data.getCount() == 1) {
                int idIndex = data.getColumnIndex("_id");
                if (idIndex >= 0 && data.moveToFirst()) {
                    final int columnIndex = idIndex;
                    // Posted because fragment transactions are not allowed inside onLoadFinished;
                    // the cursor is read later, after it was positioned on the first row.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getFragmentManager() == null) {
                                return;
                            }
                            long id = data.getLong(columnIndex);
                            // The list itself is popped off the back stack so back does not return
                            // to a one-item list; the child is only added to the back stack if
                            // entries remain.
                            getFragmentManager().popBackStack();
                            loadChildFragment(id, getFragmentManager().getBackStackEntryCount() > 0, data);
                        }
                    });


                } else {
                    TagLog.e(this, "No id found when switching to child fragment");
                }
            } else {
                // The adapter's filter closes the cursor it replaces; the loader's cursor is the
                // loader's to close, so the adapter gets it through a wrapper that stays open.
                mMainAdapter = getMainAdapter(new CursorWrapper(data) {
                    @Override
                    public void close() {
                    }
                });
                // Any adapter the subclass returns gets the shared filter provider, so search uses
                // the same selection as the loader.
                if (mMainAdapter != null) mMainAdapter.setFilterQueryProvider(mFilterQueryProvider);
                setListAdapter(mMainAdapter);
            }
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Class<? extends Fragment> getChildFragment(Cursor cursorAtCurrentPosition) {
        return GadgetFragment.NO_CHILD;
    }

    protected void loadChildFragment(long id, boolean addToBackStack, Cursor data) {
        Class<? extends Fragment> nextGadgetFragment;
        nextGadgetFragment = getChildFragment(data);
        // Nothing happens for gadgets without a child fragment, for negative ids, or when the host
        // does not implement the child listener.
        if (nextGadgetFragment != null && id >= 0) {
            Activity activity = getActivity();

            GadgetParamBundle args = new GadgetParamBundle();
            args.setGadgetId(getGadgetId());
            args.setParentId(id);
            if (activity instanceof OnGadgetChildFragmentInteractionListener) {
                ((OnGadgetChildFragmentInteractionListener) activity)
                        .onGadgetChildSelected(nextGadgetFragment, args.getBundle(), addToBackStack);
            }
        }
    }


    /**
     * Called to get right adapter for data set
     *
     * @param data cursor with CursorLoader data
     * @return adapter for list
     */
    protected abstract CursorAdapter getMainAdapter(Cursor data);

    /**
     * Sets the action bar title to the gadget's title via getGadgetTitle().
     * Override this method to change the title logic.
     */
    protected void setDefaultActionBarTitle() {
        setActionBarTitle(getGadgetTitle());
    }

    /**
     * Set title in action bar
     *
     * @param title
     */
    protected void setActionBarTitle(String title) {
        ActionBarUtils.setTitle(getActivity(), title);
    }


    /**
     * Returns gadget title from cursor
     */
    private String getGadgetTitle() {
        // The title is looked up once and cached; if no row matches, the query is repeated on the
        // next call.
        if (gadgetTitle == null) {
            Cursor c = getActivity().getContentResolver().query(
                    AppProvider.contentUriNoNotify("gadget"),
                    new String[]{"title"},
                    "_id = ?",
                    new String[]{String.valueOf(getGadgetId())},
                    null);
            if (c != null) {
                if (c.moveToFirst()) {
                    gadgetTitle = c.getString(c.getColumnIndex("title"));
                }
                c.close();
            }
        }
        return gadgetTitle;
    }
}
