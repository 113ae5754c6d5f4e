/*
 * Builds the profile menu as a RecyclerView list with two entries. The points entry gets its count
 * from the first Realm user and is rebuilt by a Realm change listener. The delivery-addresses
 * entry is added only when some take-away gadget requires a delivery type on orders, and its count
 * comes from a CursorLoader over login_user. Clicks arrive as numeric menu ids, and each id puts a
 * detail fragment into the container on the back stack. Every step that adds entries uses
 * mAdapter, so onCreateView must run first. The listener is attached in onResume and removed in
 * onStop.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.adapters.LoginProfileMenuAdapter;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmString;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;
import com.lannoren.appmakerstorenative.data.realm.Settings;
import com.lannoren.appmakerstorenative.fragments.MyDeliveryLocationsFragment;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

public class LoginProfileMenuFragment
    extends BaseAppFragment
    implements LoaderManager.LoaderCallbacks<Cursor>,
        LoginProfileMenuAdapter.OnItemClickListener {

    /**
     * Loader id for the delivery-locations count query; onCreateLoader and onLoadFinished switch
     * on it.
     */
    public static final int LOADER_DELIVERY_LOCATIONS = 1;

    private LoginProfileMenuAdapter mAdapter;

    /**
     * All RealmUser rows, kept as a live result so the change listener can follow them; null until
     * initPointsMenuItem runs from onActivityCreated.
     */
    private RealmResults<RealmUser> mUserRealmResults;

    // The take-away gadget isDeliveryMenuVisible found; its settings shape the address form.
    private long mDeliveryGadgetId;

    /**
     * Rebuilds the points entry from the changed results; it is registered in onResume and removed
     * in onStop, so it reacts only while the fragment is started.
     */
    private RealmChangeListener<RealmResults<RealmUser>> mRealmChangeListener = new RealmChangeListener<RealmResults<RealmUser>>() {
        @Override
        public void onChange(RealmResults<RealmUser> element) {
            updatePointsMenuItem(element);
        }
    };

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static LoginProfileMenuFragment newInstance() {
        Bundle args = new Bundle();
        LoginProfileMenuFragment fragment = new LoginProfileMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // With nested scrolling off, the list does not dispatch nested-scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // Every later step that adds menu items writes to this adapter, so they all depend on this
        // view having been built first.
        mAdapter = new LoginProfileMenuAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBarUtils.setTitle(getActivity(), this.getString(R.string.profile));

        // Called before the delivery check, so the points item is handed to the adapter first; it
        // needs getRealm() to be usable at this point.
        initPointsMenuItem();

        boolean showDelivery = isDeliveryMenuVisible();
        if (showDelivery) {
            // The loader starts only when the check succeeds, so mDeliveryGadgetId has been set
            // before the item with id 1 can be added and clicked.
            getLoaderManager().initLoader(LOADER_DELIVERY_LOCATIONS, null, this);
        }
    }

    /**
     * Ids match the ProfileMenuItem ids; 1 (delivery addresses) and 2 (points) are the ones this
     * class adds, and any id not listed does nothing.
     */
    @Override
    public void onClick(int menuId) {
        switch (menuId) {
            case 0:
                openMenuItem(LoginShowProfile.newInstance());
                break;
            case 1:
                openMenuItem(MyDeliveryLocationsFragment.newInstance(mDeliveryGadgetId));
                break;
            case 2:
                openMenuItem(LoginPointsListFragment.newInstance());
                break;
        }
    }

    /**
     * Replacing R.id.container and adding the transaction to the back stack lets Back return to
     * this menu.
     */
    private void openMenuItem(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Projects only the locations_count column of the login_user row; any other loader id yields
     * null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = null;
        switch (id) {
            case LOADER_DELIVERY_LOCATIONS:
                loader = new CursorLoader(getActivity(), AppProvider.contentUri("login_user"),
                        new String[]{"locations_count"}, null, null, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_DELIVERY_LOCATIONS:
                initDeliveryMenuItem(data);
                break;
        }
    }

    // The delivery menu is shown when any take-away gadget requires a delivery type on orders
    private boolean isDeliveryMenuVisible() {
        // The query runs between beginTransaction and commitTransaction; nothing is written in
        // between.
        getRealm().beginTransaction();
        RealmResults<RealmGadget> shopGadgets = getRealm().where(RealmGadget.class)
                .equalTo("key", "take_away")
                .findAll();
        getRealm().commitTransaction();

        boolean hasDeliveryType = false;
        // Gadgets lacking settings, obligatory fields or an order list are skipped, and the first
        // gadget whose order list holds "delivery_type" wins, stopping both loops and keeping its
        // id. Example: gadget A with order ["name"] and gadget B with ["name","delivery_type"]
        // give true and B's id; with no match the result is false and mDeliveryGadgetId keeps its
        // earlier value.
        for (RealmGadget gadget : shopGadgets) {
            Settings settings = gadget.getSettings();
            if (settings == null || settings.getSettingsObligatoryFields() == null || settings.getSettingsObligatoryFields().getOrder() == null) {
                continue;
            }

            RealmList<RealmString> orderObligatoryFields = settings.getSettingsObligatoryFields().getOrder();
            for (RealmString orderObligatoryField : orderObligatoryFields) {
                if ("delivery_type".equals(orderObligatoryField.getStringValue())) {
                    hasDeliveryType = true;
                    mDeliveryGadgetId = gadget.getId();
                    break;
                }
            }

            if (hasDeliveryType) {
                break;
            }
        }

        return hasDeliveryType;
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }

    /**
     * An empty cursor adds nothing; otherwise the first row's count is the format argument of the
     * subtitle, so a count of 3 is formatted into the you_have_delivery_addresses string as 3.
     */
    private void initDeliveryMenuItem(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int locationsCount = cursor.getInt(cursor.getColumnIndex("locations_count"));

            LoginProfileMenuAdapter.ProfileMenuItem menuItem = new LoginProfileMenuAdapter.ProfileMenuItem(1, getString(R.string.my_delivery_addresses));
            menuItem.subtitle = getString(R.string.you_have_delivery_addresses, locationsCount);
            mAdapter.addMenuItem(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUserRealmResults != null) {
            mUserRealmResults.addChangeListener(mRealmChangeListener);
        }

        // Each resume starts a fresh server request for the user profile through the fragment's
        // SpiceManager.
        LoginUpdateUserInfo loginUpdateUserInfo = new LoginUpdateUserInfo(getActivity(), getSpiceManager());
        loginUpdateUserInfo.updateUserFromServer();
    }

    /**
     * An empty result gives 0 points. The title is the my_points string followed by the count in
     * brackets, so 120 points gives "<my points text> (120)". Each call passes an item with id 2
     * to addMenuItem.
     */
    private void updatePointsMenuItem(RealmResults<RealmUser> realmUsers) {
        int totalTAPoints = 0;

        if (!realmUsers.isEmpty()) {
            RealmUser realmUser = realmUsers.first();
            totalTAPoints = realmUser.getTotalPoints();
        }

        String btnPointsTitle = getString(R.string.my_points) + " (" + totalTAPoints + ")";
        mAdapter.addMenuItem(new LoginProfileMenuAdapter.ProfileMenuItem(2, btnPointsTitle));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mUserRealmResults != null) {
            // removeChangeListeners drops every listener on these results, not only
            // mRealmChangeListener.
            mUserRealmResults.removeChangeListeners();
        }
    }

    /**
     * Stores the live results in the field so onResume can attach the listener, then builds the
     * first points item from them right away.
     */
    private void initPointsMenuItem() {
        mUserRealmResults = getRealm().where(RealmUser.class)
                .findAll();
        updatePointsMenuItem(mUserRealmResults);
    }

}
