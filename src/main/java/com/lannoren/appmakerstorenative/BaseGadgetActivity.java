/*
 * Base screen that hosts one gadget fragment, chosen by class name from intent extras, together
 * with a SubGadgetFragment. Around them it builds a toolbar, optional tabs, a right-side sliding
 * menu of top-level gadgets, a banner ad and a themed background. Subclasses must call
 * setContentView, then initUI, then loadGadgets, after super.onCreate. super.onCreate opens the
 * Realm and reads the launch bundle that those later steps query. One Realm instance is shared by
 * setTitle, adjustAdmob and the sliding-menu query, and it is closed in onDestroy after the menu's
 * change listener has been removed. Tab selections, menu clicks and fragment callbacks each lead
 * either to a fragment replacement in R.id.container or to a new activity.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lannoren.appmakerstorenative.adapters.SlidingMenuAdapter;
import com.lannoren.appmakerstorenative.adapters.gadget_list.OnGadgetItemClickListener;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.RealmAdmobItem;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubGadgetFragment;
import com.lannoren.appmakerstorenative.gadgets.GadgetFragment;
import com.lannoren.appmakerstorenative.glide_transformations.GlideBackgroundTarget;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class BaseGadgetActivity extends BaseAppActivity
                        implements OnGadgetFragmentInteractionListener,
                        OnGadgetChildFragmentInteractionListener,
                        OnGadgetItemClickListener,
                        RealmChangeListener<RealmResults<RealmGadget>> {

    public static final String GADGET_ID_EXTRA = "gadgetId";
    public static final String GADGET_KEY_EXTRA = "gadgetKey";
    public static final String FRAGMENT_NAME = "fragmentName";
    public static final String BUNDLE = "bundle";
    /**
     * Id of the gadget being shown, taken from the launch bundle. It is used to look up the title.
     */
    protected long mGadgetId;
    /**
     * Decides whether Up navigation uses the default parent behaviour or simply finishes the
     * activity.
     */
    private boolean mIsCallingFromRoot;
    private Realm mRealm;
    /**
     * The Glide target is kept in a field. It is replaced on each background load.
     */
    private GlideBackgroundTarget mBackgroundTarget;
    private SlidingMenu slidingMenu;
    private RecyclerView rvMenuItems;
    private FrameLayout flAdViewContainer;
    private AdView adView;
    private View backgroundView;
    private TabLayout tabLayout;
    protected GadgetTransactionImpl gadgetTransactionImpl;
    /**
     * Live query results for the sliding menu. The field is kept so that onDestroy can detach the
     * change listener.
     */
    private RealmResults<RealmGadget> mGadgetResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        extractArgs();
        gadgetTransactionImpl = new GadgetTransactionImpl(this);
    }

    private void extractArgs() {
        // The same BUNDLE extra is read again in loadGadgets and passed as the fragments'
        // arguments.
        Bundle args = getIntent().getBundleExtra(BUNDLE);
        GadgetParamBundle gadgetParamBundle = new GadgetParamBundle(args);
        mGadgetId = gadgetParamBundle.getGadgetId();
        mIsCallingFromRoot = gadgetParamBundle.isCallingFromRoot();

    }

    protected void applyTheme(){
        setTheme(AppContentSettings.getInstance().isLight() ? R.style.AppTheme_Light : R.style.AppTheme_Dark);
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    protected void initUI() {
        backgroundView = findViewById(android.R.id.background);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        //GadgetActivityNoActionBar doesn't need the toolbar setup
        if(!(BaseGadgetActivity.this instanceof GadgetActivityNoActionBar)) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            ActionBarUtils.setColor(getSupportActionBar());


            if (getSupportActionBar()!=null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle();
        loadBackground();
        adjustSlidingMenu();
        adjustAdmob();
    }

    private void adjustAdmob() {
        RealmAdmobItem admobItem = mRealm.where(RealmAdmobItem.class).findFirst();
        flAdViewContainer = (FrameLayout)this.findViewById(R.id.flAdViewContainer);
        // The ad is built only when a stored admob item exists, the layout has a container, and
        // the unit id is non-empty. Only the first stored item is used.
        if (admobItem != null && flAdViewContainer != null && !TextUtils.isEmpty(admobItem.getUnitId())) {
            String unitId = admobItem.getUnitId();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView = new AdView(this);
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Clears the container first, so calling this again leaves a single ad view.
            flAdViewContainer.removeAllViews();
            flAdViewContainer.addView(adView);
            flAdViewContainer.setBackgroundColor(AppContentSettings.getInstance().getBackgroundColor());
            // The ad size and unit id are set before loadAd, which the Mobile Ads SDK requires.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(unitId);
            adView.loadAd(adRequest);
        }
    }

    protected void loadGadgets(Bundle savedInstanceState) {
        // On recreation the FragmentManager restores the existing fragments, so building them
        // again is skipped. Tabs are then not set up again from here.
        if (savedInstanceState == null) {
            try {
                Bundle subFragmentArgs = getIntent().getBundleExtra(BUNDLE);
                String fragmentName = getIntent().getStringExtra(FRAGMENT_NAME);
                // Instantiates the fragment class named in the extra. A name that cannot be
                // instantiated ends in the catch below, and neither fragment is added.
                Fragment fr = Fragment.instantiate(this, fragmentName, subFragmentArgs);

                SubGadgetFragment subGadgetFragment = new SubGadgetFragment();
                subGadgetFragment.setArguments(subFragmentArgs);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The gadget fragment is tagged with its class name. The sub-gadget pane gets the
                // same argument bundle.
                ft.replace(R.id.container, fr, fragmentName);
                ft.replace(R.id.subgadgets, subGadgetFragment);
                ft.commit();
                // commit() is asynchronous, so the tabs are built while the fragment may not yet
                // be attached.
                initTabs(fr);
            } catch (Fragment.InstantiationException e) {
                Toaster.showError(this, "This gadget is not implemented yet");
                e.printStackTrace();
            }
        }
    }
    /**
     * Only GadgetFragment hosts supply tabs, and only when the layout contains a TabLayout.
     */
    private void initTabs(Fragment fr){
        if (fr instanceof GadgetFragment && tabLayout != null) {
            // The listener is registered before the tabs are added, so any selection made while
            // adding them already reaches openFragment.
            tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
            ActionBarUtils.addTabsFromList(BaseGadgetActivity.this,
                    ((GadgetFragment) fr).onTabsCreate(BaseGadgetActivity.this),
                    tabLayout);
        }
    }

    /**
     * Swaps the main container without adding to the back stack or setting a tag. Back therefore
     * does not return to the previous tab's fragment.
     */
    private void openFragment(Class<? extends Fragment> gadgetFragment, Bundle fragmentParams) {
        Fragment fr = Fragment.instantiate(this, gadgetFragment.getName(), fragmentParams);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fr);
        ft.commit();
    }

    @Override
    public void onBackPressed() {

        // An open sliding menu takes the first back press and only closes.
        if (closeSlidingMenu()){
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            // getFragments() can contain null entries, and only fragments currently visible get a
            // chance to handle Back.
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof OnBackPressedListener) {
                    //trying to listen to backbutton only for visible fragments, which are implemented OnBackPressedListener
                    if (((OnBackPressedListener) fragment).onBackPressed()) {
                        //fragment's onBackPressed() should return true, if $fragment has handled event;
                        //return false, if $fragment wants to call onBackPressed() on $activity;
                        return;
                    } else {
                        // When the fragment declines, one level of its own child back stack is
                        // popped before the activity's default Back handling.
                        FragmentManager childFM = fragment.getChildFragmentManager();
                        if (childFM.getBackStackEntryCount() > 0) {
                            childFM.popBackStack();
                            return;
                        }
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (backgroundView != null) {
            // The height is captured before the new layout pass, so the listener can tell when the
            // view has actually been resized.
            final int oldHeight = backgroundView.getHeight();
            backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first changed height, then reloads so the
                    // center-cropped image fits the new size. Passes with unchanged height keep
                    // waiting.
                    if (backgroundView.getHeight() != oldHeight) {
                        backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadBackground();
                    }
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewGadgetSelected(String gadgetKey, long gadgetId) {
        gadgetTransactionImpl.onNewGadgetSelected(gadgetKey, gadgetId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        boolean result;
        FragmentManager fragmentManager = getSupportFragmentManager();
        int fragmentsCount = fragmentManager.getBackStackEntryCount();
        // Pops one back stack entry first. Popping and finishing both report false.
        if (fragmentsCount > 0) {
            fragmentManager.popBackStack();
            result = false;
        } else if (mIsCallingFromRoot) {
            result = super.onSupportNavigateUp();
        } else {
            finish();
            result = false;
        }
        return result;
    }

    @Override
    public void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver) {

    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> gadgetFragment, Bundle fragmentParams, boolean addToBackStack) {
        gadgetTransactionImpl.onGadgetChildSelected(gadgetFragment, fragmentParams, addToBackStack);
    }

    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs carry their fragment class and arguments as a GadgetTab tag. A tab with no tag
            // does nothing.
            GadgetTab gadgetTab = (GadgetTab)tab.getTag();
            if (gadgetTab != null) {
                openFragment(gadgetTab.getFragment(), gadgetTab.getBundle());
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
     * The cls parameter lets each subclass target itself, with the fragment class name and the
     * argument bundle stored under the keys that extractArgs and loadGadgets read back.
     */
    @NonNull
    protected static Intent getStartIntent(Context context, String fragmentName, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(BaseGadgetActivity.FRAGMENT_NAME, fragmentName);
        intent.putExtra(BaseGadgetActivity.BUNDLE, bundle);
        return intent;
    }

    private void loadBackground() {
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.subgadgets);
        // The sub-gadget pane gets the flat theme background color even when an image is drawn.
        frameLayout.setBackgroundColor(contentSettings.getBackgroundColor());
        Photo image = contentSettings.getBackgroundImage(this);
        // The image is loaded only when settings return one and the layout has a background view.
        // It is loaded as a bitmap and center-cropped into that view.
        if (image != null && backgroundView != null) {
            mBackgroundTarget = new GlideBackgroundTarget(backgroundView);
            Glide.with(this)
                    .load(image.getOriginal())
                    .asBitmap()
                    .centerCrop()
                    .into(mBackgroundTarget);
        }
        View bgOverlay =  findViewById(R.id.rlBgOverlay);
        if (bgOverlay != null) {
            int backgroundColor = Color.WHITE;
            float bgAlpha = contentSettings.getBackgroundOpacity();
            // Overlay alpha is the inverse of the configured opacity. For example, opacity 0.3
            // gives (int)(255 * 0.7) = 178, a mostly opaque white overlay. Opacity 1 gives alpha
            // 0, and opacity 0 gives a fully opaque white overlay.
            int alpha = (int)(255 * (1 - bgAlpha));
            int red = Color.red(backgroundColor);
            int green = Color.green(backgroundColor);
            int blue = Color.blue(backgroundColor);
            int overlayColor = Color.argb(alpha, red, green, blue);
            bgOverlay.setBackgroundColor(overlayColor);
        }
    }

    private void setTitle() {
        // A gadget id with no stored match leaves the default title in place.
        RealmGadget gadget = mRealm.where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
        if (gadget != null) {
            setTitle(gadget.getTitle());
        }
    }

    private void adjustSlidingMenu() {
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setTouchmodeMarginThreshold(getResources().getDimensionPixelSize(R.dimen.sliding_menu_margin));
        // The behind offset is 30% of the screen width, truncated. For example, a 1080 px wide
        // screen gives 324 px.
        slidingMenu.setBehindOffset((int) (getResources().getDisplayMetrics().widthPixels * 0.3));
        boolean hasActionBar = !(BaseGadgetActivity.this instanceof GadgetActivityNoActionBar);
        // The action bar flag follows the same subclass test as initUI, so the menu attaches
        // consistently with or without a toolbar.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT,hasActionBar );
        slidingMenu.setMenu(R.layout.sliding_menu);
        slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
        slidingMenu.setBackgroundColor(contentSettings.getBackgroundColor());

        rvMenuItems = (RecyclerView) slidingMenu.getMenu().findViewById(R.id.rvMenuItems);
        rvMenuItems.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off for the menu list.
        rvMenuItems.setNestedScrollingEnabled(false);
        // The results are fetched and the listener is registered on this activity's Realm; they
        // stay live, and onChange rebuilds the menu.
        mGadgetResults = mRealm.where(RealmGadget.class)
                .equalTo("isSub",false)
                .equalTo("isFinished",true).findAll();
        setGadgetsMenu(mGadgetResults);
        mGadgetResults.addChangeListener(BaseGadgetActivity.this);
    }

    @Override
    public void onChange(RealmResults<RealmGadget> element) {
        // Any change to the query's results rebuilds the whole menu.
        setGadgetsMenu(element);
    }

    /**
     * Creates a new adapter on each call instead of updating the current one.
     */
    private void setGadgetsMenu(List<RealmGadget> list) {
        SlidingMenuAdapter mSlidingMenuAdapter = new SlidingMenuAdapter(BaseGadgetActivity.this);
        mSlidingMenuAdapter.setData(list);
        mSlidingMenuAdapter.setOnGadgetItemClickListener(this);
        rvMenuItems.setAdapter(mSlidingMenuAdapter);
    }

    /**
     * Returns true only when it actually started closing the menu, which lets onBackPressed
     * consume the press.
     */
    public boolean closeSlidingMenu() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle(true);
            return true;
        }
        return false;
    }

    @Override
    public void onGadgetClicked(final RealmGadget gadget) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
        // MainActivity receives the chosen gadget's id and key. A null gadget sends no extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (gadget != null) {
            Bundle bundle = new Bundle();
            bundle.putLong(GADGET_ID_EXTRA, gadget.getId());
            bundle.putString(GADGET_KEY_EXTRA, gadget.getKey());
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is paused and resumed with the activity. It is null when no ad was set up.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // The tab listener is always removed here, and the menu listener is removed before the
        // shared Realm is closed.
        tabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);

        if(mGadgetResults != null){
            mGadgetResults.removeChangeListener(this);
        }
        mRealm.close();
    }
}
