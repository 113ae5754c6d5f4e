/*
 * Hosts the take-away gadget: a tab strip (all, new, hot, sale) above the fragment content, and a
 * bottom bar that switches between products, cart and order history. On a fresh start it opens the
 * fragment class named in the launch intent, then either opens the cart or just fetches the cart
 * to set the badge. The first tab selection fetches the tab items, and later selections reuse the
 * cached result. Both the tab items and the cart results are pushed to every added fragment that
 * implements TakeAwayUpdatesListener. Those fragments read the cached items and the selected tab
 * back through the public getters.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.lannoren.appmakerstorenative.BaseGadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayTabsGadgetItems;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayShowCartItemsRequest;
import com.lannoren.appmakerstorenative.data.network.request.TakeAwayTabsItemsRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.view.ThemedTabLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.realm.Realm;

import java.util.List;

public class TakeAwayActivity extends BaseGadgetActivity implements BottomBarController.BottomBarInteractionListener {

    /**
     * Key in the launch bundle; only startFromCart sets it, and when true onCreate opens the cart
     * fragment.
     */
    private static final String OPEN_CART_ARG="open_cart_arg";

    /**
     * These positions are passed to addTab, so they must keep this order; getSelectedTab returns
     * one of them.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NEW = 1;
    public static final int TAB_HOT = 2;
    public static final int TAB_SALE = 3;

    private ThemedTabLayout tabLayout;
    /**
     * Null until the first successful tab request; onTabSelected treats null as "fetch needed", so
     * a failed request is retried on the next selection.
     */
    private TakeAwayTabsGadgetItems mTakeAwayTabsGadgetItems;
    private boolean mShowCart;
    private FrameLayout progressBarContainer;

    protected BottomBarController mBottomBarController;

    /**
     * Fragments are not told which tab was picked; they call getSelectedTab themselves when
     * notified.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (mTakeAwayTabsGadgetItems == null) {
                fetchTabsItems();
            } else {
                populateTAUpdates();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Bottom bar button view ids are used directly as the ids switched on in openFragmentById.
     */
    private View.OnClickListener mBottomBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openFragmentById(view.getId());
        }
    };

    /**
     * The fragment class name and its argument bundle travel as extras; onCreate reads them back.
     * isItem picks the item fragment over the main one.
     */
    public static void start(Context context, boolean isItem, Bundle bundle) {
        Intent intent = new Intent(context, TakeAwayActivity.class);
        intent.putExtra("fragmentName", isItem ? TakeAwayItemFragment.class.getName() : TakeAwayMainFragment.class.getName());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * The gadget id is stored as both parent and gadget id, and showCart goes into the same bundle
     * under OPEN_CART_ARG.
     */
    public static void startFromCart(Context context, long gadgetId, boolean showCart){
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setParentId(gadgetId);
        bundle.setGadgetId(gadgetId);
        bundle.getBundle().putBoolean(OPEN_CART_ARG,showCart);
        start(context,false,bundle.getBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme(); //To applying theme
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_away);

        initUI();
        tabLayout = (ThemedTabLayout) findViewById(R.id.tabLayout);
        progressBarContainer = (FrameLayout)findViewById(R.id.progressBarContainer);

        mBottomBarController = new BottomBarController(this,mBottomBarClickListener);
        // On restore the fragment manager rebuilds the fragments itself, so nothing is reopened
        // and mShowCart stays false.
        if (savedInstanceState == null) {
            mBottomBarController.setSelection(R.id.btnProducts);
            //Open root level
            Bundle bundle = null;
            String fragment_name = TakeAwayMainFragment.class.getName();
            if (getIntent() != null) {
                bundle = getIntent().getBundleExtra("bundle");
                fragment_name = getIntent().getStringExtra("fragmentName");
                mShowCart = bundle.getBoolean(OPEN_CART_ARG,false);
            }
            gadgetTransactionImpl.onGadgetChildSelected(fragment_name, bundle, false);
            // openFragmentById already fetches the cart, so exactly one cart request is made on
            // either branch.
            if(mShowCart){
                openFragmentById(R.id.btnCart);
            }else {
                fetchCartItems();
            }
        }
        // Runs on restore too, because the tabs are not saved with the instance state.
        adjustTabLayout();
        checkBottomBarSettings();
    }

    private void checkBottomBarSettings(){
        // If no RealmGadget row matches mGadgetId, the bottom bar keeps its default visibility.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmGadget realmGadget = realm.where(RealmGadget.class).equalTo("id",mGadgetId).findFirst();
                if(realmGadget!=null){
                    boolean showBottomBar = realmGadget.getShowBottomBar();
                    mBottomBarController.setVisible(showBottomBar);
                }
            }
        });
        realm.close();
    }



    private void adjustTabLayout(){
        tabLayout.addTab(tabLayout.newTab().setText(R.string.take_away_tab_all), TAB_ALL);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.take_away_tab_new), TAB_NEW);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.take_away_tab_hot), TAB_HOT);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.take_away_tab_sale), TAB_SALE);
        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab does not start a fetch.
        tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
    }

    @Override
    public void openFragmentById(int itemId) {

        mBottomBarController.setSelection(itemId);
        clearBackStack();

        fetchCartItems();

        setTabsVisible(false); //On all tabs gone

        // Any other id only clears the stack and hides the tabs, leaving no fragment opened by
        // this method.
        switch (itemId){
            case R.id.btnCart:
                openFragment(TakeAwayCartFragment.class);
                break;
            case R.id.btnHistory:
                openFragment(TakeAwayOrderHistory.class);
                break;
            case R.id.btnProducts:
                setTabsVisible(true);
                openFragment(TakeAwayMainFragment.class);
                break;
        }
    }

    /**
     * Pops once even when the stack is empty; popBackStackImmediate then does nothing and the loop
     * ends because the count is 0.
     */
    private void clearBackStack() {
        do {
            getSupportFragmentManager().popBackStackImmediate();
        } while (getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * Carries only the gadget id, so fragments opened from the bottom bar get no launch extras
     * such as OPEN_CART_ARG.
     */
    private Bundle getBundle(){
        GadgetParamBundle bundle = new GadgetParamBundle();
        bundle.setGadgetId(mGadgetId);
        return bundle.getBundle();
    }

    private void openFragment(Class<? extends Fragment> clazz){
        gadgetTransactionImpl.onGadgetChildSelected(clazz,getBundle(),false);
    }

    /**
     * The progress overlay stays visible until either callback hides it.
     */
    private void fetchTabsItems() {
        showProgress(true);
        getSpiceManager().execute(new TakeAwayTabsItemsRequest(this, mGadgetId), new RequestListener<TakeAwayTabsGadgetItems>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showProgress(false);
            }

            @Override
            public void onRequestSuccess(TakeAwayTabsGadgetItems takeAwayTabsGadgetItems) {
                mTakeAwayTabsGadgetItems = takeAwayTabsGadgetItems;
                showProgress(false);
                populateTAUpdates();
            }
        });
    }

    /**
     * Failures are ignored and the badge keeps its last value; on success the badge is updated and
     * the fragments are notified.
     */
    private void fetchCartItems(){
        getSpiceManager().execute(new TakeAwayShowCartItemsRequest(this, mGadgetId), new BaseErrorRequestListener<TakeAwayOrder>(this) {
            @Override
            public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {

            }

            @Override
            public void onRequestSuccess(TakeAwayOrder takeAwayOrder) {
                mBottomBarController.updateBadgeCount(takeAwayOrder);
                populateTAUpdates();
            }
        });
    }


    private void populateTAUpdates() {
        // The support library can return null here; only added fragments implementing the listener
        // are called.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList!=null){
            for(Fragment fragment:fragmentList){
                if (fragment instanceof TakeAwayUpdatesListener && fragment.isAdded()) {
                    ((TakeAwayUpdatesListener) fragment).onTAUpdate();
                }
            }
        }
    }

    @Override
    public BottomBarController getBottomBarController() {
        return mBottomBarController;
    }

    public int getSelectedTab() {
        return tabLayout.getSelectedTabPosition();
    }

    public TakeAwayTabsGadgetItems getTATabsItems() {
        return mTakeAwayTabsGadgetItems;
    }

    public void setTabsVisible(boolean isVisible) {
        tabLayout.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    private void showProgress(boolean inProgress) {
        progressBarContainer.setVisibility(inProgress?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached here so the listener field does not receive callbacks after destruction.
        tabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
    }

    /**
     * Implemented by fragments that must refresh when tab items or cart contents arrive.
     */
    interface TakeAwayUpdatesListener {
        void onTAUpdate();
    }
}
