/*
 * Shows take-away order history as three tabs (week, month, all) with a gadget filter in the
 * action bar. onCreateView loads the gadget list from the content provider and then builds the
 * pager. onActivityCreated later builds the spinner from that same list, so the list must be
 * loaded first. Each tab is a TakeAwayOrdersListFragment given this fragment's arguments, its
 * period and the gadget list. Choosing a spinner row stores the filter and broadcasts it locally
 * with action "filter_action".
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.SpinnerAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.view.ThemedTabLayout;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class TakeAwayOrderHistory extends TakeAwayBaseFragment {
    private ViewPager viewPager;
    private ThemedTabLayout tabLayout;

    /**
     * 0 means no filter; it matches the "All" row that getGadgetsList puts first.
     */
    private long mFilterGadgetId = 0;
    private OrderPagerAdapter mOrderAdapter;

    private ArrayList<SpinnerAdapter.SpinnerItem> mGadgetsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_take_away_order_history, container, false);
        tabLayout = (ThemedTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mGadgetsList = getGadgetsList();
        setHasOptionsMenu(true);
        initViewPager();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initActionBar();
    }

    private void initViewPager() {
        // The adapter uses the child fragment manager, so the tab pages are nested inside this
        // fragment.
        mOrderAdapter = new OrderPagerAdapter();
        viewPager.setAdapter(mOrderAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initActionBar() {
        ActionBarUtils.setTitle(getActivity(), getString(R.string.order_history_title));
        ActionBar actionBar = getSupportActivity().getSupportActionBar();
        if (actionBar != null) {
            // A new spinner is created as the right-aligned custom view each time the activity is
            // created. setDisplayShowCustomEnabled(true) is what makes it visible, and the order
            // details screen turns it off again.
            Spinner spinner = new Spinner(getActivity());
            spinner.setGravity(Gravity.RIGHT);
            final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity());
            spinnerAdapter.setData(mGadgetsList);
            spinner.setAdapter(spinnerAdapter);
            actionBar.setCustomView(spinner,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
            actionBar.setDisplayShowCustomEnabled(true);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Stores the adapter's id for the chosen row, which getFilterGadgetId then
                    // returns, and passes it on by broadcast.
                    mFilterGadgetId = id;
                    sendFilterId(id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    public long getFilterGadgetId() {
        return mFilterGadgetId;
    }

    private void sendFilterId(long gadgetId) {
        // The broadcast is skipped when the fragment is not attached, since there is then no
        // activity to supply a context.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), TakeAwayOrdersListFragment.class);
            intent.putExtra("filter_gadget_arg", gadgetId);
            // Receivers registered with LocalBroadcastManager for this action get the id under
            // "filter_gadget_arg", the same key the details screen reads its filter from.
            intent.setAction("filter_action");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    @NotNull
    private ArrayList<SpinnerAdapter.SpinnerItem> getGadgetsList() {
        ArrayList<SpinnerAdapter.SpinnerItem> items = new ArrayList<>();
        // The "All" row uses id 0, so selecting it sets the filter back to none.
        items.add(new SpinnerAdapter.SpinnerItem(0L, getString(R.string.item_all)));

        // Reads the title and _id of gadget rows whose key is "take_away". A null cursor leaves
        // only the "All" row, and the cursor is closed once read.
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("gadget"),
                new String[]{"title", "_id"},
                "key = ?"
                , new String[]{"take_away"}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = CursorUtils.getLong(cursor, "_id");
                    String title = CursorUtils.getString(cursor, "title");
                    items.add(new SpinnerAdapter.SpinnerItem(id, title));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The array order is the tab order: getItem and getPageTitle index it, and getCount is its
         * length.
         */
        private String[] mPeriods = {"week", "month", "all"};

        public OrderPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            String period = mPeriods[position];
            // A new page fragment is built whenever the pager asks for one;
            // FragmentStatePagerAdapter may destroy pages and rebuild them through this method.
            return TakeAwayOrdersListFragment.newInstance(getArguments(), period, mGadgetsList);
        }

        @Override
        public int getCount() {
            return mPeriods.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Resources res = getContext().getResources();
            switch (mPeriods[position]) {
                case "week": {
                    return res.getString(R.string.item_week);
                }
                case "month": {
                    return res.getString(R.string.item_month);
                }
                case "all": {
                    return res.getString(R.string.item_all);
                }
            }
            return null;
        }
    }
}
