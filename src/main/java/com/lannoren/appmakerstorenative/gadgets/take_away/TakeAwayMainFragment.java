/*
 * Shows one level of the take-away catalogue in a RecyclerView fed by TakeAwayFragmentAdapter.
 * onViewCreated builds the adapter from the base fragment's settings and loads the first page; the
 * endless scroll listener asks for further pages until a short or final page arrives, and each
 * page is appended to mItems and handed to the adapter whole. Tab contents and cart counts are
 * pushed by the host TakeAwayActivity through onTAUpdate, while quick add and remove taps go to
 * the server and patch one item's count and the badge. The list or grid choice lives in a
 * ViewModeController built per gadget, and toggling it rebuilds the layout manager.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayAddRemoveCartFastRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayGadgetItemsRequest;
import com.lannoren.appmakerstorenative.utils.EndlessRecyclerViewScrollListener;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The take-away catalogue: the categories and items of one level (the root, or the category given
 * as ARG_PRODUCT), paged from the server, as a list or a grid, plus the New/Hot/Sale tabs at the
 * root. Categories open a child catalogue, items their detail screen.
 */
public class TakeAwayMainFragment extends TakeAwayShoppingBaseFragment
        implements TakeAwayActivity.TakeAwayUpdatesListener,
        TakeAwayFragmentAdapter.OnItemClickListener,
        TakeAwayFragmentAdapter.OnInnerButtonClickListener {

    private RecyclerView rvItems;
    private TextView tvNoResults;
    private TakeAwayFragmentAdapter mAdapter;
    private ViewModeController mViewModeController;

    /**
     * Outlives the view, so onViewCreated empties it before reloading; otherwise returning to this
     * fragment would append the same pages again.
     */
    private ArrayList<DataStore.TakeAwayGadgetItem> mItems = new ArrayList<>();

    private EndlessRecyclerViewScrollListener mScrollListener = new EndlessRecyclerViewScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // Page numbers come from the listener, starting at STARTING_PAGE_INDEX after init.
            fetchItems(page);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_main, container, false);
        rvItems = (RecyclerView) view.findViewById(R.id.rvItems);
        tvNoResults = (TextView) view.findViewById(R.id.tvNoResults);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModeController = new ViewModeController(getGadgetId());

        // currency, showCategoryPhoto and mTakeAwayGadgetItem are inherited from the base
        // fragment; mTakeAwayGadgetItem is null at the root and the current category below it, and
        // it also becomes the list's header item.
        mAdapter = new TakeAwayFragmentAdapter(getActivity(), currency);
        mAdapter.setShowCategoryPhoto(showCategoryPhoto);
        mAdapter.setHeaderViewItem(mTakeAwayGadgetItem);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnInnerButtonClicked(this);
        rvItems.setAdapter(mAdapter);
        rvItems.addOnScrollListener(mScrollListener);
        // Needs mAdapter for the grid's span sizes and the adapter's mode, so it must follow the
        // adapter's creation.
        setRecyclerViewLayoutManager();

        mItems.clear();
        // Resets the listener's paging so loading restarts from the first page along with the
        // emptied item list.
        mScrollListener.init();
        fetchItems(EndlessRecyclerViewScrollListener.STARTING_PAGE_INDEX);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adjustSubgadgetsPanel();
        // The New/Hot/Sale tabs belong to the root level only.
        setTabsVisible(mTakeAwayGadgetItem == null);
        // Applies the activity's current tab and cart data right away instead of waiting for its
        // next update.
        onTAUpdate();
    }

    private void fetchItems(final int page) {
        setLoadingEnabled(true);
        Long categoryId = mTakeAwayGadgetItem == null ? null : mTakeAwayGadgetItem.getId();
        getSpiceManager().execute(new TakeAwayGadgetItemsRequest(getActivity(), getGadgetId(), categoryId, page, null, null),
                new RequestListener<DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        setLoadingEnabled(false);
                    }

                    @Override
                    public void onRequestSuccess(DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper wrapper) {
                        setLoadingEnabled(false);
                        // Loading is switched off before this check so the indicator does not stay
                        // on when the view is gone or the body is empty.
                        if (!isAdded() || wrapper == null) {
                            return;
                        }
                        // Paging stops on a missing items list, a page shorter than
                        // ITEMS_PER_PAGE, or the last page. E.g. with totalPagesCount 3, the reply
                        // to page 3 stops it even when the page is full.
                        if (wrapper.items == null || wrapper.items.size() < TakeAwayGadgetItemsRequest.ITEMS_PER_PAGE
                                || page >= wrapper.totalPagesCount) {
                            mScrollListener.stopLoad();
                        }
                        if (wrapper.items != null) {
                            mItems.addAll(wrapper.items);
                        }
                        // The adapter gets the whole accumulated list each time, not just the new
                        // page.
                        mAdapter.setAllTabData(mItems);
                        showNoResults();
                    }
                });
    }

    private void showNoResults() {
        // Uses the adapter's count, so anything the adapter shows, not only mItems, keeps the
        // message hidden.
        tvNoResults.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Tab items and cart counts come from the host activity, which fetches them once and notifies
     * every added listener.
     */
    @Override
    public void onTAUpdate() {
        // Also reachable from the activity before the view exists, or when hosted by another
        // activity; both cases are ignored.
        if (mAdapter == null || !(getActivity() instanceof TakeAwayActivity)) {
            return;
        }
        TakeAwayActivity activity = (TakeAwayActivity) getActivity();
        mAdapter.setTakeAwayTabsGadgetItems(activity.getTATabsItems());
        // At the root a negative selected tab falls back to 0; inside a category TAB_ALL is shown
        // regardless of the activity's selection.
        mAdapter.showTab(mTakeAwayGadgetItem == null ? Math.max(activity.getSelectedTab(), 0) : TakeAwayActivity.TAB_ALL);
        TakeAwayOrder cart = getTakeAwayCartItemsResponse();
        // With no cart yet, the adapter's current counts stay as they are.
        if (cart != null) {
            mAdapter.setCartItems(cart.items);
        }
        showNoResults();
    }

    @Override
    public void onItemClicked(DataStore.TakeAwayGadgetItem item) {
        // Children keep the top category of this level for their titles.
        if (mTakeAwayGadgetItem != null) {
            // At the root nothing is set, so a top-level category keeps a null root item.
            item.setRootItem(mTakeAwayGadgetItem.getRootItem() != null
                    ? mTakeAwayGadgetItem.getRootItem() : mTakeAwayGadgetItem);
        }
        loadChildFragment(item, true);
    }

    @Override
    public void onAddRemoveItemClicked(final long id, final boolean add) {
        getSpiceManager().execute(new TakeAwayAddRemoveCartFastRequest(getActivity(), getGadgetId(), id, add),
                new RequestListener<TakeAwayAddToCartResponse>() {
                    // Failures are dropped silently and the counts shown stay as they were.
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayAddToCartResponse response) {
                        if (isAdded() && response != null) {
                            if (add && response.itemsAdded == 0) {
                                Toaster.showShort(getActivity(), R.string.take_away_product_not_available_msg);
                            }
                            // Applies the change as a delta to that one item: e.g. removing with
                            // itemsRemoved 1 passes -1, and adding an unavailable item passes 0
                            // after the toast.
                            mAdapter.updateCartItemValue(id, add ? response.itemsAdded : -response.itemsRemoved);
                            // The badge takes the cart total from the reply rather than a local
                            // sum.
                            updateBadgeCounter(response.itemsCount);
                        }
                    }
                });
    }

    @Override
    protected void processCategoryChooserResult(DataStore.TakeAwayGadgetItem item) {
        // A chosen category replaces the category shown here; at the root it opens on top.
        if (mTakeAwayGadgetItem != null) {
            getFragmentManager().popBackStack();
        }
        loadChildFragment(item, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.take_away_main, menu);
        // The menu icon reflects the mode held by the controller.
        mViewModeController.setActionBarIcon(menu.findItem(R.id.view_mode));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.view_mode) {
            mViewModeController.toggle();
            // The layout manager is rebuilt on each toggle, before the icon is updated.
            setRecyclerViewLayoutManager();
            mViewModeController.setActionBarIcon(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setRecyclerViewLayoutManager() {
        mAdapter.setCurrentMode(mViewModeController.getCurrentMode());
        RecyclerView.LayoutManager layoutManager;
        if (mViewModeController.getCurrentMode() == ViewModeController.VIEW_TYPE_GRID) {
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows span both grid columns and every other row takes one, so items
                    // sit two per row.
                    return mAdapter.getItemViewType(position) == TakeAwayFragmentAdapter.VIEW_TYPE_HEADER ? 2 : 1;
                }
            });
            layoutManager = glm;
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        rvItems.setLayoutManager(layoutManager);
        // The scroll listener is given each new manager so its end-of-list check follows the
        // current layout.
        mScrollListener.setLayoutManager(layoutManager);
    }
}
