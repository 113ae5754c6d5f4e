/*
 * Shows one category of promo products (newest, hot, discounted or promo) from the first stored
 * RealmPromoContent row in a RecyclerView that switches between a vertical list and a two-column
 * grid. onViewCreated reads the arguments, builds the adapter and layout manager, binds the
 * current Realm results and registers itself as their change listener so later writes rebind the
 * list, then requests cart items over the network. Each bind rebuilds a map from item id to owning
 * PromoGadget, which the search path reuses when it queries RealmTAItem directly and replaces the
 * adapter data. Menu actions and adapter callbacks either update the adapter in place or start
 * TakeAwayActivity, and onDestroy unregisters the Realm listener.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.PromoShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoContent;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoItem;
import com.lannoren.appmakerstorenative.data.realm.RealmTAItem;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayActivity;
import com.lannoren.appmakerstorenative.gadgets.take_away.ViewModeController;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Realm change listener and as both adapter callbacks, so the adapter and the
 * Realm results call straight back into this fragment.
 */
public class PromoListFragment extends BaseAppFragment
        implements RealmChangeListener<RealmResults<RealmPromoContent>>,
        PromoFragmentAdapter.OnItemClickListener,
        PromoFragmentAdapter.OnInnerButtonClickListener {

    /**
     * Category selectors: they pick which RealmPromoContent list is bound and which title is
     * shown, and PromoTabsAdapter passes the same values back as menu ids.
     */
    public static final int TYPE_NEWEST = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_DISCOUNTED = 2;
    public static final int TYPE_PROMO = 3;

    /**
     * Argument keys; the two filter keys are only written by the filtered newInstance overload and
     * only read when limit-items is false.
     */
    public static final String TYPE_ARG = "type_arg";
    public static final String LIMIT_ITEMS_ARG = "limit_items_arg";
    public static final String FILTER_GADGET_TITLE_ARG = "filter_gadget_title_arg";
    public static final String FILTER_GADGET_ID_ARG = "filter_gadget_id_arg";

    private long mGadgetId;
    private int mType;
    private boolean mLimitItems;

    private RecyclerView rvProducts;
    private View progressBarContainer;
    private PromoFragmentAdapter mAdapter;
    private TextView tvNoData;

    private ViewModeController mViewModeController;

    /**
     * Maps each RealmTAItem id to the PromoGadget that lists it; null until the first non-empty
     * bind and replaced on every bind.
     */
    private LongSparseArray<PromoGadget> mGadgetsArray;
    /**
     * Kept so the listener can be removed in onDestroy and so clearing the search query can rebind
     * the full category.
     */
    private RealmResults<RealmPromoContent> mPromoGadgetResults;

    /**
     * Wraps the caller's arguments, forces parent id 0 and stores the category type and limit
     * flag. Limit true means the unfiltered tab view; false means a view restricted to one gadget.
     */
    public static PromoListFragment newInstance(Bundle initArgs, int type, boolean limitItems) {
        final PromoListFragment fragment = new PromoListFragment();

        GadgetParamBundle gadgetParamBundle = new GadgetParamBundle(initArgs);
        gadgetParamBundle.setParentId(0);
        gadgetParamBundle.getBundle().putInt(TYPE_ARG, type);
        gadgetParamBundle.getBundle().putBoolean(LIMIT_ITEMS_ARG, limitItems);

        fragment.setArguments(gadgetParamBundle.getBundle());
        return fragment;
    }

    /**
     * Writes the filter title and id directly into the bundle it receives and always passes
     * limitItems false, so the result is a filtered view titled with the given gadget title.
     */
    public static PromoListFragment newInstance(Bundle initArgs, int type, String title, long id) {
        initArgs.putString(FILTER_GADGET_TITLE_ARG, title);
        initArgs.putLong(FILTER_GADGET_ID_ARG, id);
        return newInstance(initArgs, type, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_promo_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: the view-mode controller, setData and the menu all read mGadgetId, mType
        // and mLimitItems.
        extractArgs();
        setHasOptionsMenu(true);

        mViewModeController = new ViewModeController(mGadgetId);

        rvProducts = (RecyclerView) view.findViewById(R.id.rvProducts);
        tvNoData = (TextView) view.findViewById(R.id.tvNoResults);
        progressBarContainer = view.findViewById(R.id.progressBarContainer);

        // The adapter has to exist before setData binds rows into it and before fetchCartItems
        // hands it cart contents.
        initRecyclerView();
        setData();
        fetchCartItems();
    }

    //region ====================== Init Data ======================

    private void extractArgs() {
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        mType = getArguments().getInt(TYPE_ARG);
        mLimitItems = getArguments().getBoolean(LIMIT_ITEMS_ARG);
    }

    private void initRecyclerView() {
        rvProducts.setNestedScrollingEnabled(false);

        mAdapter = new PromoFragmentAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnInnerButtonClicked(this);
        rvProducts.setAdapter(mAdapter);

        setRecyclerViewLayoutManager();
    }

    private void setData() {
        progressBarContainer.setVisibility(View.VISIBLE);

        // Loads every RealmPromoContent row with no filter; only the first row is ever used.
        mPromoGadgetResults = getRealm().where(RealmPromoContent.class).findAll();

        // Binds once immediately, then registers for changes. If no row exists yet, the progress
        // bar stays visible until a change delivers one, because only setRecyclerViewData hides
        // it.
        setData(mPromoGadgetResults);

        mPromoGadgetResults.addChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle();
    }

    private void setTitle() {
        // In the tab view the title comes from the gadget (promo) or the category string; in the
        // filtered view it is the gadget title passed through the arguments.
        if (mLimitItems) {
            if (mType == TYPE_PROMO) {
                // The promo tab is titled with the RealmGadget whose id matches this gadget; if
                // none is stored the title is left as it was.
                RealmGadget gadget = getRealm().where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
                if (gadget != null) {
                    ActionBarUtils.setTitle(getActivity(), gadget.getTitle());
                }
            } else {
                int titleResId = 0;
                // Uses the same string resources as PromoTabsAdapter so the screen title matches
                // the tab that opened it.
                switch (mType) {
                    case TYPE_NEWEST:
                        titleResId = R.string.take_away_tab_new;
                        break;
                    case TYPE_HOT:
                        titleResId = R.string.take_away_tab_hot;
                        break;
                    case TYPE_DISCOUNTED:
                        titleResId = R.string.take_away_tab_sale;
                        break;
                    case TYPE_PROMO:
                    default:
                        break;
                }

                ActionBarUtils.setTitle(getActivity(), getString(titleResId));
            }
        } else {
            String title = getArguments().getString(FILTER_GADGET_TITLE_ARG);
            ActionBarUtils.setTitle(getActivity(), title);
        }
    }

    //endregion

    //region ====================== Set Data ======================

    @Override
    public void onChange(RealmResults<RealmPromoContent> results) {
        // Any change to the RealmPromoContent results rebinds the whole list, including the
        // id-to-gadget map.
        setData(results);
    }

    private void setData(RealmResults<RealmPromoContent> contentResults) {
        // Empty results change nothing, so the previous list and progress state stay on screen.
        if (!contentResults.isEmpty()) {
            RealmPromoContent gadget = contentResults.get(0);
            // The map is rebuilt before the list is bound so a search right after a change sees
            // the latest gadget assignments.
            createItemIdToGadgetMapping(gadget);

            switch (mType) {
                case TYPE_NEWEST:
                    setRecyclerViewData(gadget.getNewest());
                    break;
                case TYPE_HOT:
                    setRecyclerViewData(gadget.getHot());
                    break;
                case TYPE_DISCOUNTED:
                    setRecyclerViewData(gadget.getDiscounted());
                    break;
                case TYPE_PROMO:
                    // Only the promo category gets a header, and setRecyclerViewHeader sets it
                    // only in the tab view.
                    setRecyclerViewHeader();
                    setRecyclerViewData(gadget.getPromo());
                    break;
                default:
                    break;
            }
        }
    }

    private void createItemIdToGadgetMapping(RealmPromoContent content) {
        mGadgetsArray = new LongSparseArray<>();

        // Insertion order matters: a later put overwrites an earlier one, so an item in several
        // categories maps to its gadget from the last list (newest), e.g. item 42 in a hot gadget
        // A and a newest gadget B maps to B.
        addPromoGadgetsToMapping(content.getDiscounted());
        addPromoGadgetsToMapping(content.getHot());
        addPromoGadgetsToMapping(content.getPromo());
        addPromoGadgetsToMapping(content.getNewest());
    }

    private void addPromoGadgetsToMapping(RealmList<PromoGadget> promoGadgets) {
        for (PromoGadget promoGadget : promoGadgets) {
            for (RealmTAItem promoItem : promoGadget.getItems()) {
                mGadgetsArray.put(promoItem.getId(), promoGadget);
            }
        }
    }

    private void setRecyclerViewHeader() {
        if (mLimitItems) {
            // The header is the first RealmPromoItem whose parentId equals this gadget id, and may
            // be null when none is stored.
            RealmPromoItem promoItem = getRealm().where(RealmPromoItem.class)
                    .equalTo("parentId", mGadgetId).findFirst();
            mAdapter.setHeaderViewItem(promoItem);
        }
    }

    private void setRecyclerViewData(List<PromoGadget> gadgets) {
        progressBarContainer.setVisibility(View.GONE);
        // The no-data text is driven only by the chosen category list being empty, independent of
        // any filtering the adapter does.
        tvNoData.setVisibility(gadgets.isEmpty() ? View.VISIBLE : View.GONE);

        if (mLimitItems) {
            mAdapter.setData(gadgets);
        } else {
            // The filtered view passes the gadget id from the arguments along with the list so the
            // adapter can restrict what it shows.
            long filterGadgetId = getArguments().getLong(FILTER_GADGET_ID_ARG);
            mAdapter.setData(gadgets, filterGadgetId);
        }
    }

    //endregion

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.promo_list, menu);

        MenuItem viewModeMenuItem = menu.findItem(R.id.view_mode);
        // Sets the icon to match the controller's current mode, the same mode the layout manager
        // was built from.
        mViewModeController.setActionBarIcon(viewModeMenuItem);

        // The shop action appears only in the filtered view and opens the take-away screen for
        // that gadget without the cart.
        if (!mLimitItems) {
            MenuItem shop = menu.findItem(R.id.shop);
            shop.setVisible(true);
        }

        // Search is offered only in the promo tab view; other categories and filtered views never
        // show it.
        if (mType == TYPE_PROMO && mLimitItems) {
            MenuItem search = menu.findItem(R.id.search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
            searchView.setOnQueryTextListener(mOnQueryTextListener);
            search.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two handled items; every other item is delegated to the superclass
        // and its result returned.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.view_mode:
                switchViewMode(item);
                break;
            case R.id.shop:
                long filterGadgetId = getArguments().getLong(FILTER_GADGET_ID_ARG);
                openTakeAway(filterGadgetId, false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void switchViewMode(MenuItem item) {
        // Order matters: toggle first so the new layout manager and icon both reflect the new
        // mode.
        mViewModeController.toggle();
        setRecyclerViewLayoutManager();
        mViewModeController.setActionBarIcon(item);
    }

    private void setRecyclerViewLayoutManager() {
        // The adapter's mode is set before the layout manager changes so its view types match the
        // new layout.
        mAdapter.setCurrentMode(mViewModeController.getCurrentMode());

        // Mode 1 builds a vertical list and mode 2 a two-column grid; any other value leaves the
        // existing layout manager in place.
        switch (mViewModeController.getCurrentMode()) {
            case 1: // vertical list
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                rvProducts.setLayoutManager(llm);
                break;
            case 2: // grid
                final GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: a position whose view type is 0 or 4 gets span 2 and fills the
                        // row, while any other type gets span 1, so two such items share a row.
                        int viewType = mAdapter.getItemViewType(position);
                        // view types 0 and 4 take the full row
                        return (viewType != 0 && viewType != 4) ? 1 : 2;
                    }
                });

                rvProducts.setLayoutManager(glm);
                break;
        }
    }

    //region ====================== Adapter Listeners ======================

    @Override
    public void onItemClicked(RealmTAItem item) {
        // Opens the product screen: the item's added-widget id becomes the gadget id and the item
        // id the parent id, alongside the product parcelable and an opened-from-search flag set to
        // true.
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(item.getAddedWidgetId());
        bundle.setParentId(item.getId());

        DataStore.TakeAwayGadgetItem gadgetItem = new DataStore.TakeAwayGadgetItem();
        gadgetItem.setId(item.getId());
        gadgetItem.setType(item.getType());
        gadgetItem.setName(item.getName());

        Bundle argsBundle = bundle.getBundle();
        argsBundle.putParcelable("arg_product", gadgetItem);
        bundle.getBundle().putBoolean("arg_opened_from_search", true);

        // The second argument is true only when the item's type string equals "item".
        TakeAwayActivity.start(getActivity(), item.getType().equals("item"), argsBundle);
    }

    @Override
    public void onMoreClicked(PromoGadget gadget) {
        // When the activity does not implement the listener the tap does nothing.
        if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
            // Passes a copy of this fragment's arguments, since the overload writes the filter
            // title and id into the bundle it is given.
            Fragment fragment = newInstance(new Bundle(getArguments()), mType, gadget.getTitle(), gadget.getId());
            OnGadgetChildFragmentInteractionListener listener = (OnGadgetChildFragmentInteractionListener) getActivity();
            // Only the fragment's class and arguments are handed over; the activity is responsible
            // for building and showing it.
            listener.onGadgetChildSelected(fragment.getClass(), fragment.getArguments(), true);
        }
    }

    @Override
    public void onCartClicked(PromoGadget gadget) {
        // Opens the take-away screen for the tapped gadget with the cart shown.
        openTakeAway(gadget.getId(), true);
    }

    private void openTakeAway(long gadgetId, boolean showCart) {
        TakeAwayActivity.startFromCart(getActivity(), gadgetId, showCart);
    }

    //endregion

    //region ====================== New Gadget Item Changes ======================

    @Override
    public void onAddRemoveItemClicked(PromoGadget gadget, final long productId, final boolean isAdded) {
        // Sends the add or remove request for one product; a failure is ignored and leaves the
        // adapter unchanged.
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), gadget.getId(), productId, isAdded),
                new RequestListener<TakeAwayAddToCartResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {

                    }

                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse takeAwayAddToCartResponse) {
                        // Here isAdded() is the Fragment's attached check, guarding getActivity()
                        // and the adapter, while isAdded without parentheses is the captured
                        // add/remove flag.
                        if (isAdded()) {
                            if (takeAwayAddToCartResponse != null && mAdapter != null) {
                                if (isAdded) {
                                    // Zero items added means the product was unavailable; a toast
                                    // is shown and a delta of 0 is still passed on.
                                    if (takeAwayAddToCartResponse.itemsAdded == 0) {
                                        Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
                                    }

                                    mAdapter.updateCartItemValue(productId, takeAwayAddToCartResponse.itemsAdded);
                                } else {
                                    // Removals are applied as a negative delta, e.g. itemsRemoved
                                    // 1 becomes -1 for that product.
                                    mAdapter.updateCartItemValue(productId, -takeAwayAddToCartResponse.itemsRemoved);
                                }
                            }
                        }
                    }
                });
    }

    //endregion

    //region ====================== Search ======================

    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            searchQuery(s);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            searchQuery(s);
            return false;
        }
    };

    private void searchQuery(final String s) {
        if (mAdapter != null) {
            // An empty query restores the full category, including the promo header and a rebuilt
            // id-to-gadget map.
            if (TextUtils.isEmpty(s)) {
                setData(mPromoGadgetResults);
            } else {
                // Runs inside a transaction on the fragment's Realm but only reads. The query
                // covers every stored RealmTAItem, not just this category, matching the text as a
                // case-insensitive substring of name, either barcode, description or subtitle;
                // e.g. "ab" matches a name "Cabbage".
                getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<RealmTAItem> results = realm.where(RealmTAItem.class)
                                .beginGroup()
                                .contains("name", s, Case.INSENSITIVE)
                                .or()
                                .contains("barcode1", s, Case.INSENSITIVE)
                                .or()
                                .contains("barcode2", s, Case.INSENSITIVE)
                                .or()
                                .contains("description", s, Case.INSENSITIVE)
                                .or()
                                .contains("subtitle", s, Case.INSENSITIVE)
                                .endGroup().findAll();

                        List<PromoFragmentAdapter.ListItem> adapterData = new ArrayList<>();
                        for (RealmTAItem promoItem : results) {
                            // The gadget is null for items that appear in none of the four
                            // categories, and for every item while no content row has been bound
                            // yet.
                            adapterData.add(new PromoFragmentAdapter.ListItem(promoItem,
                                    mGadgetsArray != null ? mGadgetsArray.get(promoItem.getId()) : null));
                        }

                        // Replaces the adapter contents with the flat list of matches built from
                        // the query results.
                        mAdapter.setListData(adapterData);
                    }
                });
            }
        }
    }

    //endregion

    //region ====================== Network ======================

    private void fetchCartItems() {
        // Cart contents for this gadget go straight to the adapter; a null response and any
        // failure are ignored.
        getSpiceManager().execute(new PromoShowCartItemsRequest(getActivity(), mGadgetId),
                new BaseErrorRequestListener<PromoCarts>(getActivity()) {
                    @Override
                    public void onRequestSuccess(PromoCarts promoCarts) {
                        if (promoCarts != null) {
                            mAdapter.setCartItems(promoCarts);
                        }
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                    }
                });
    }

    //endregion

    @Override
    public void onDestroy() {
        // The check keeps this from failing if the fragment is destroyed before onViewCreated
        // assigned the results.
        if (mPromoGadgetResults != null) {
            mPromoGadgetResults.removeChangeListener(this);
        }

        super.onDestroy();
    }
}
