/*
 * Shows the take-away order history for one period as a list, fetches the orders over the network,
 * and narrows them to a selected gadget. onCreateView reads the arguments, loads the gadget's
 * currency from the content provider, builds the adapter and registers a local broadcast receiver
 * for filter changes. When the fragment is hosted inside TakeAwayOrderHistory, it then either
 * fetches the orders or restores them from saved state. Each route that updates the list ends in
 * applyFilter, which filters mOrders by mFilterGadgetId and passes the result to setData. Tapping
 * an order opens TakeAwayOrderDetails, and tapping its cart button sends a reorder request whose
 * resulting order goes to the parent's cart.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.OrdersAdapter;
import com.lannoren.appmakerstorenative.adapters.SpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.network.request.OrderHistoryRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayReorderRequest;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakeAwayOrdersListFragment extends BaseAppFragment {

    /**
     * Broadcast action that carries a new filter gadget id in FILTER_GADGET_ARG; the receiver
     * registered in onCreateView listens for it.
     */
    public static final String FILTER_ACTION = "filter_action";

    public static final String GADGETS_LIST_ARG = "gadgets_list_arg";
    public static final String FILTER_GADGET_ARG = "filter_gadget_arg";
    public static final String ORDERS_ARG = "orders_arg";
    /**
     * Stored by newInstance, read back in checkArguments, and sent with OrderHistoryRequest to
     * choose which period's orders are fetched.
     */
    private static final String PERIOD_ARG = "period_arg";

    /**
     * Status strings that getBackground matches to pick a status colour.
     */
    public static final String STATUS_NEW = "new";
    public static final String STATUS_APPROVED = "approved";
    public static final String STATUS_DENIED = "denied";
    public static final String STATUS_DELIVERED = "delivered";

    /**
     * Gadget whose settings supply the currency and which the reorder request is sent for.
     */
    private long mGadgetId;
    /**
     * Gadget the list is narrowed to; 0 means no filter and shows every order.
     */
    private long mFilterGadgetId;
    private String mPeriod;
    private String mCurrency;

    /**
     * Unfiltered orders from the last fetch, kept across recreation through ORDERS_ARG; null until
     * something is loaded.
     */
    private List<TakeAwayOrder> mOrders;
    private List<SpinnerAdapter.SpinnerItem> mGadgetsList;

    private View progressBarContainer;
    private TextView tvNoResults;
    private RecyclerView rvOrders;
    private OrdersAdapter mAdapter;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which applyFilter treats as "show all orders".
            mFilterGadgetId = intent.getLongExtra(TakeAwayOrdersListFragment.FILTER_GADGET_ARG,
                    0);
            applyFilter();
        }
    };

    public static TakeAwayOrdersListFragment newInstance(Bundle initialArgs, String period,
            ArrayList<SpinnerAdapter.SpinnerItem> gadgetsList) {

        // Copies the caller's bundle so its gadget parameters travel with the period and gadget
        // list without changing the caller's bundle.
        Bundle args = new Bundle(initialArgs);
        args.putString(PERIOD_ARG, period);
        args.putParcelableArrayList(GADGETS_LIST_ARG, gadgetsList);

        TakeAwayOrdersListFragment fragment = new TakeAwayOrdersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gadget_take_away_orders_list, container,
                false);

        progressBarContainer = view.findViewById(R.id.progressBarContainer);
        tvNoResults = (TextView) view.findViewById(R.id.tvNoResults);
        rvOrders = (RecyclerView) view.findViewById(R.id.rvOrders);

        // The order matters. checkArguments sets mGadgetId and mGadgetsList, initCurrency needs
        // mGadgetId for its query, and initRecyclerView passes mGadgetsList and mCurrency into the
        // adapter.
        checkArguments();
        initCurrency();
        initRecyclerView();

        // Registered once per view and unregistered in onDestroyView, so filter broadcasts only
        // reach a fragment whose view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                new IntentFilter(FILTER_ACTION));

        // Outside TakeAwayOrderHistory no orders are fetched or restored, so the list stays empty.
        if (getParentFragment() != null && getParentFragment() instanceof TakeAwayOrderHistory) {

            TakeAwayOrderHistory parent = (TakeAwayOrderHistory) getParentFragment();
            // Starts from the parent's current filter so a recreated page shows the same selection
            // as its siblings.
            mFilterGadgetId = parent.getFilterGadgetId();

            if (savedInstanceState == null) {
                fetchOrders();
            } else {
                // Restoring the saved list avoids a second network request after recreation, and
                // applyFilter re-applies the current filter to it.
                mOrders = savedInstanceState.getParcelableArrayList(ORDERS_ARG);
                applyFilter();
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mOrders != null) {
            // The cast requires mOrders to be an ArrayList at runtime.
            outState.putParcelableArrayList(ORDERS_ARG, (ArrayList<TakeAwayOrder>) mOrders);
        }
    }

    private void initCurrency() {
        // Reads the gadget's stored settings and uses only the first row. Its currency object's
        // code becomes mCurrency, which stays null when no row exists or no cursor is returned.
        Cursor cursorSettings = getActivity().getContentResolver().query(
                AppProvider.contentUriNoNotify("key_value_saveable"),
                null,
                "gadget_id = ? ",
                new String[]{String.valueOf(mGadgetId)},
                null);

        if (cursorSettings != null) {
            if (cursorSettings.moveToFirst()) {
                DataStore.KeyValueSaveable curInfo = (DataStore.KeyValueSaveable)
                        new DataStore.KeyValueSaveable.Result(cursorSettings).get(
                        "currency").getAsChildrenObject().get("code");
                mCurrency = curInfo.getAsString();
            }
            cursorSettings.close();
        }
    }

    private void initRecyclerView() {
        // mGadgetsList and mCurrency must already be set, which the call order in onCreateView
        // ensures.
        mAdapter = new OrdersAdapter(getActivity(), mGadgetsList, mCurrency);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        rvOrders.setAdapter(mAdapter);
        rvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvOrders.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
    }

    /**
     * Field initialised at construction, so it already exists when initRecyclerView attaches it.
     */
    private OrdersAdapter.OnItemClickListener mOnItemClickListener = new OrdersAdapter.OnItemClickListener() {
        @Override
        public void onClick(TakeAwayOrder item) {

            // Builds the details arguments from this fragment's arguments plus the clicked order,
            // the currency and the current filter id.
            Bundle bundle = TakeAwayOrderDetails.modifyArguments(getArguments(), item, mCurrency,
                    mFilterGadgetId);
            TakeAwayOrderDetails orderDetails = new TakeAwayOrderDetails();
            orderDetails.setArguments(bundle);
            // Replaces the activity's main container and adds the transaction to the back stack,
            // so Back returns to this list.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    orderDetails).addToBackStack(null).commit();
        }

        @Override
        public void onCartClick(TakeAwayOrder item) {
            reorderRequest(item);
        }
    };

    private void reorderRequest(TakeAwayOrder item) {
        // Counted before the request and captured as final so the success callback can hand it to
        // the cart along with the server's new order.
        final int deletedProductsCount = TakeAwayOrderDetails.getDeletedProductsCount(item);

        progressBarContainer.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new TakeAwayReorderRequest(getActivity(), mGadgetId,
                        item.id),
                new RequestListener<TakeAwayOrder>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        progressBarContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayOrder takeAwayOrder) {
                        // Skips the UI work when the view has been destroyed by the time the
                        // response arrives.
                        if (getView() != null) {
                            progressBarContainer.setVisibility(View.GONE);

                            if (getParentFragment() != null && getParentFragment()
                                    instanceof TakeAwayOrderHistory) {

                                ((TakeAwayOrderHistory) getParentFragment())
                                        .openCart(takeAwayOrder, deletedProductsCount);
                            }
                        }
                    }
                });
    }

    private void checkArguments() {
        // Wraps the arguments to read the gadget id; the period and gadget list come from the same
        // underlying bundle.
        GadgetParamBundle bundle = new GadgetParamBundle(getArguments());

        mGadgetId = bundle.getGadgetId();
        mPeriod = bundle.getBundle().getString(PERIOD_ARG);
        mGadgetsList = bundle.getBundle().getParcelableArrayList(GADGETS_LIST_ARG);
    }

    private void fetchOrders() {
        // The progress view shown here is hidden again in each of the three callbacks.
        progressBarContainer.setVisibility(View.VISIBLE);
        getSpiceManager().execute(
                new OrderHistoryRequest(getActivity(), mPeriod),
                new AppSpiceManager.ErrorRequestListener<TakeAwayOrdersResponse>() {

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {

                        progressBarContainer.setVisibility(View.GONE);
                        // A toast appears only when the server sent an error message; otherwise
                        // the failure only hides the progress view.
                        if (errorResponse != null && errorResponse.error != null) {
                            Toaster.showError(getActivity(), errorResponse.error.message);
                        }
                    }

                    @Override
                    public void onRequestSuccess(TakeAwayOrdersResponse takeAwayOrdersResponse) {

                        progressBarContainer.setVisibility(View.GONE);

                        // A null response shows the no-results text and leaves any earlier mOrders
                        // in place.
                        if (takeAwayOrdersResponse == null) {
                            tvNoResults.setVisibility(View.VISIBLE);
                        } else {
                            // Replaces mOrders wholesale; applyFilter then shows it under the
                            // current filter.
                            mOrders = takeAwayOrdersResponse.orders;
                            applyFilter();
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        progressBarContainer.setVisibility(View.GONE);
                    }
                }
        );
    }

    private void setData(List<TakeAwayOrder> orders) {
        // Does nothing before initRecyclerView has created the adapter.
        if (mAdapter != null) {

            if (orders != null && !orders.isEmpty()) {
                // Sorts in place by TakeAwayOrder's natural ordering. With no filter the list is
                // mOrders itself, so the stored list is reordered too.
                Collections.sort(orders);
                mAdapter.setData(orders, mFilterGadgetId);
                tvNoResults.setVisibility(View.GONE);
            } else {
                tvNoResults.setVisibility(View.VISIBLE);
                // Null and empty lists both clear the adapter and show the no-results text.
                mAdapter.setData(null, mFilterGadgetId);
            }
        }
    }

    private void applyFilter() {

        // Example: with filter 5 and orders whose widgets are [3, 5] and [7], only the first order
        // is kept; an empty result shows the no-results text.
        if (mFilterGadgetId == 0) {
            setData(mOrders);
        } else {
            List<TakeAwayOrder> filteredData = new ArrayList<>();

            // With nothing loaded yet, the filtered list stays empty.
            if (mOrders != null) {
                for (TakeAwayOrder item : mOrders) {

                    if (item.widgets.contains(mFilterGadgetId)) {
                        filteredData.add(item);
                    }
                }
            }

            setData(filteredData);
        }
    }

    /**
     * Maps a status to its colour resource. An unmatched status leaves the colour at 0, which
     * draws as fully transparent.
     */
    public static Drawable getBackground(Context context, String status) {

        Resources res = context.getResources();

        int bagroundColor = 0;

        switch (status) {

            case STATUS_NEW:
                bagroundColor = res.getColor(R.color.status_new);
                break;
            case STATUS_APPROVED:
                bagroundColor = res.getColor(R.color.status_approved);
                break;
            case STATUS_DENIED:
                bagroundColor = res.getColor(R.color.status_denied);
                break;
            case STATUS_DELIVERED:
                bagroundColor = res.getColor(R.color.status_delivered);
                break;
        }

        return getBackground(context, bagroundColor);
    }

    public static Drawable getBackground(Context context, int color) {

        float r = context.getResources().getDimension(R.dimen.default_margin_small);
        // The eight radii are the x and y values for the four corners, all equal to
        // default_margin_small. The null arguments give a solid shape with no inner cut-out.
        RectShape shape = new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null);

        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);

        return drawable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mBroadcastReceiver != null) {
            // Undoes the registration from onCreateView, so a recreated view registers again
            // without a duplicate receiver.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }
}
