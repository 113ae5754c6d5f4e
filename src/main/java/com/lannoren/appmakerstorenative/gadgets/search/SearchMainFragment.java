/*
 * Runs a text search across the app's gadgets and shows the results as an expandable list, with
 * one group per gadget and its matching items or categories as children. A query comes from the
 * launching intent's ACTION_SEARCH extra when the fragment starts fresh, or from submitting the
 * SearchView. startSearch sends a SearchRequest through the spice manager, and a per-request
 * listener switches between the progress bar, the list and the no-results text. Results survive
 * recreation: onSaveInstanceState parcels the adapter's data and onViewStateRestored puts it back.
 * Tapping a child maps the result's widget type to a gadget key, builds a parameter bundle and
 * opens that gadget, or its child fragment for items, in the matching activity.
 */
package com.lannoren.appmakerstorenative.gadgets.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.GadgetActivityNoActionBar;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.SearchItem;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.SearchRequest;
import com.lannoren.appmakerstorenative.gadgets.GadgetFragment;
import com.lannoren.appmakerstorenative.gadgets.GadgetLoader;
import com.lannoren.appmakerstorenative.gadgets.poi.PoiDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;

public class SearchMainFragment extends BaseAppFragment {

    // extras
    public static final String TAG = "SearchMainFragment";
    public static final String QUERY_KEY = "query_key";
    /**
     * A child whose type equals this value opens the gadget's child fragment; any other type opens
     * the gadget's own fragment.
     */
    private static final String DATA_TYPE_ITEM = "item";
    private static final String DATA_TYPE_CATEGORY = "category";
    private static final String SEARCH_RESULTS_KEY = "search_results_key";

    // views
    private SearchView searchView;

    private ExpandableListView listViewSearchResults;

    private ProgressBar progressBar;

    private TextView textViewNoResults;

    // adapters
    private SearchAdapter mSearchAdapter;

    // listeners
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The group is one gadget's result set and the child is a single match inside it.
            SearchItem searchItem = mSearchAdapter.getGroup(groupPosition);
            SearchItem.DataItem dataItem = searchItem.datas.get(childPosition);

            // constructing bundle
            boolean isItem = dataItem.type.equals(DATA_TYPE_ITEM);
            // The child's id goes in as both parent id and current item id, and the gadget id is
            // the group's addWidgetId.
            GadgetParamBundle bundleWrap = getGadgetParamBundle(searchItem.addWidgetId, dataItem.id);
            String type = searchItem.widgetType;
            // Renames widget types to the keys GadgetLoader expects, for example "guestlist"
            // becomes "events"; "take_away" keeps its name but gets extra bundle arguments, and
            // unlisted types pass through unchanged.
            switch (searchItem.widgetType) {
                case "guestlist":
                    type = "events";
                    break;
                case "employers":
                    type = "employees";
                    break;
                case "about":
                    type = "about_us";
                    break;
                case "youtube":
                    type = "you_tube";
                    break;
                case "take_away":
                    prepareTakeAwayGadget(dataItem, bundleWrap);
                    break;
            }

            // launching
            openGadget(type, bundleWrap, isItem);

            // Returning false leaves the click unconsumed by this listener.
            return false;
        }
    };

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            startSearch(query);
            // Returning false leaves the SearchView to run its default submit handling after the
            // search starts.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    // receivers: made per request, once the fragment has its activity for the error messages
    private BaseErrorRequestListener<SearchItem.SearchItemsList> newRequestListener() {
        // A new listener per request, built from getActivity() at the time of the search.
        return new BaseErrorRequestListener<SearchItem.SearchItemsList>(getActivity()) {
            @Override
            public void onRequestSuccess(SearchItem.SearchItemsList searchItems) {
                // A null result changes nothing, so the progress bar stays visible.
                if (searchItems != null) {
                    progressBar.setVisibility(View.GONE);
                    // On an empty list the adapter keeps its earlier data, but the list is hidden
                    // and the no-results text shown.
                    if (searchItems.size() > 0) {
                        mSearchAdapter.setData(searchItems);
                        listViewSearchResults.setVisibility(View.VISIBLE);
                        textViewNoResults.setVisibility(View.GONE);
                    } else {
                        listViewSearchResults.setVisibility(View.GONE);
                        textViewNoResults.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    private String getIntentQuery() {
        Intent intent = getActivity().getIntent();
        String query = null;
        // Only an ACTION_SEARCH intent yields a query; any other launch leaves it null, and
        // startSearch then does nothing.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }
        return query;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search, container, false);

        searchView = (SearchView) contentView.findViewById(R.id.search_view);
        listViewSearchResults = (ExpandableListView) contentView.findViewById(R.id.list_view_search_results);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar_loading);
        textViewNoResults = (TextView) contentView.findViewById(R.id.text_view_no_results);

        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setVisibility(View.VISIBLE);
        // Not iconified, so the search field opens already expanded.
        searchView.setIconified(false);

        return contentView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs before both branches below because each of them uses mSearchAdapter, which
        // initListView creates afresh.
        initListView();
        if (savedInstanceState == null) {
            String query = getIntentQuery();
            if (!TextUtils.isEmpty(query)) {
                searchView.setQuery(query, true);
            }
            // A null or empty query is ignored inside startSearch.
            startSearch(query);
        } else {
            // Reads back the list parcelled in onSaveInstanceState into the adapter just created.
            SearchItem.SearchItemsList searchItemsList = savedInstanceState.getParcelable(SEARCH_RESULTS_KEY);
            mSearchAdapter.setData(searchItemsList);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SEARCH_RESULTS_KEY, mSearchAdapter.getData());
    }

    /**
     * Initializing elements for expandable list view
     */
    private void initListView() {
        mSearchAdapter = new SearchAdapter();

        // hiding group indicator
        listViewSearchResults.setGroupIndicator(null);
        // Returning true consumes every group click, so tapping a group header does nothing.
        listViewSearchResults.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        listViewSearchResults.setOnChildClickListener(onChildClickListener);
        listViewSearchResults.setAdapter(mSearchAdapter);
    }

    private void prepareTakeAwayGadget(SearchItem.DataItem dataItem, GadgetParamBundle bundleWrap) {
        DataStore.TakeAwayGadgetItem product = new DataStore.TakeAwayGadgetItem();
        product.setId(dataItem.id);
        product.setType(dataItem.type);
        product.setName(dataItem.name);
        // The take-away screen gets a product built from the child's id, type and name, plus a
        // flag marking that it was opened from search.
        bundleWrap.getBundle().putParcelable("arg_product", product);
        bundleWrap.getBundle().putBoolean("arg_opened_from_search", true);
    }

    private GadgetParamBundle getGadgetParamBundle(long addWidgtId, long id) {
        GadgetParamBundle bundleWrap = new GadgetParamBundle();
        bundleWrap.setGadgetId(addWidgtId);
        bundleWrap.setParentId(id);
        bundleWrap.setCurrentItemId(id);
        return bundleWrap;
    }

    private void openGadget(String gadgetKey, GadgetParamBundle bundleWrap, boolean isItem) {
        try {
            // Maps the key to a fragment class name; if the class cannot be instantiated,
            // InstantiationException is caught below and a toast is shown.
            String fragmentWidgetName = GadgetLoader.getFragmentNameByKey(gadgetKey);
            Fragment fragment = Fragment.instantiate(getActivity(), fragmentWidgetName);

            // items are opened with the child fragment provided by the gadget's GadgetFragment,
            // categories with the gadget's own fragment
            if (isItem && fragment instanceof GadgetFragment) {
                // The child fragment class is requested with a null argument.
                Class<? extends Fragment> childFragment = ((GadgetFragment) fragment).getChildFragment(null);

                if (childFragment != null) {
                    fragmentWidgetName = childFragment.getName();
                }
            }

            // POI details open in the activity without an action bar, the take-away main fragment
            // in TakeAwayActivity with the item flag, and every other fragment in GadgetActivity.
            if (fragmentWidgetName.equals(PoiDetailFragment.class.getName())) {
                GadgetActivityNoActionBar.start(getActivity(), fragmentWidgetName, bundleWrap.getBundle());
            } else if (fragmentWidgetName.equals(TakeAwayMainFragment.class.getName())) {
                TakeAwayActivity.start(getActivity(), isItem, bundleWrap.getBundle());
            } else {
                GadgetActivity.start(getActivity(), fragmentWidgetName, bundleWrap.getBundle());
            }
        } catch (Fragment.InstantiationException e) {
            Toaster.showError(getActivity(), "This gadget is not implemented yet");
            e.printStackTrace();
        }

    }

    private void startSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            // While a request runs, only the progress bar is visible; the listener then shows
            // either the list or the no-results text.
            progressBar.setVisibility(View.VISIBLE);
            listViewSearchResults.setVisibility(View.GONE);
            textViewNoResults.setVisibility(View.GONE);
            getSpiceManager().execute(new SearchRequest(getActivity(), query), newRequestListener());
        }
    }

}
