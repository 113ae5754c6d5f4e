/*
 * Runs the root screen. It applies the cached theme and makes sure every requested platform
 * permission is granted. Then it starts the subscription, credential, content and status work, and
 * builds the layout once content settings are ready. The flags mIsContentSet, mIsAppLocked and
 * mSavedInstanceStateIsNull are shared by initViews, checkAppStatus and the content listener. They
 * decide whether the container exists and whether a screen may be opened in it, which ends up as a
 * lock, login or gadget list fragment. Push and menu extras in the intent open a gadget once and
 * are then removed, and gadget navigation is handed to GadgetTransactionImpl.
 */
package com.lannoren.appmakerstorenative;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequestListener;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubscriptionFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginSignUpFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.glide_transformations.GlideBackgroundTarget;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONObject;

public class MainActivity extends BaseAppActivity implements OnGadgetFragmentInteractionListener, OnGadgetChildFragmentInteractionListener,
        LoginSignUpFragment.StateFragment {

    /**
     * Request code for the Play Services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String TAG = "MainActivity";
    /**
     * Bundle key under which mCurrentFragment survives recreation.
     */
    public static final String CURRENT_FRAGMENT = "current_fragment";

    /**
     * Becomes true only in initViews, after the layout is inflated; callers use it to know whether
     * R.id.container exists.
     */
    private boolean mIsContentSet = false;
    /**
     * Kept as a field because resumeActivityCreating and checkAppStatus can run later, after a
     * permission answer, when the saved bundle is no longer at hand.
     */
    private boolean mSavedInstanceStateIsNull;
    /**
     * True while a lock fragment fills the container; a later successful content fetch with this
     * set rebuilds the views.
     */
    private boolean mIsAppLocked;

    private Fragment mSubscriptionFragment;
    private GlideBackgroundTarget mBackgroundTarget;
    /**
     * Simple name reported through setFragment by the login and sign-up fragments, written out in
     * onSaveInstanceState.
     */
    private String mCurrentFragment;


    /**
     * Created at the end of resumeActivityCreating, so it stays null until permissions are
     * granted; onResume checks it before handling menu extras.
     */
    private GadgetTransactionImpl mGadgetTransactionImpl;
    private LocationSettingsApiResolver mLocationSettingsResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppContentSettings settings = AppContentSettings.getInstance();
        if (settings.isContentReady()) {
            // Applied before super.onCreate and before any content view so that the cached theme
            // takes effect; without ready content the manifest theme stays until initViews sets
            // it.
            setTheme(settings.getCurrentTheme());
        }
        super.onCreate(savedInstanceState);
        mSavedInstanceStateIsNull = (savedInstanceState == null);

        if (savedInstanceState != null) {
            mCurrentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
        }
        // Either continues creation at once or leaves a permission request open; in that case
        // creation resumes only from onRequestPermissionsResult.
        checkPermissions();

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        checkGoogleServices();
    }

    private void checkGoogleServices() {
        // Device registration runs only when Play Services report success; otherwise
        // checkPlayServices has shown a dialog or logged the reason.
        if (checkPlayServices()) {
            DeviceRegister.registerInBackground(this);
        } else {
            TagLog.i(this, "No valid Google Play Services APK found.");
        }
    }


    /**
     * On a fresh start, adds the headless subscription fragment and starts the credential, content
     * and status requests. After recreation it looks up the existing subscription fragment, which
     * the system restores, and fetches the content again if it has not arrived yet.
     */
    private void resumeActivityCreating() {
        initViews();

        if (mSavedInstanceStateIsNull) {
            mSubscriptionFragment = new SubscriptionFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(mSubscriptionFragment, SubscriptionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();

            getSpiceManager().execute(new AppCredentialsRequest(this), new RequestListener<AppCredentials>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {

                }

                @Override
                public void onRequestSuccess(AppCredentials appCredentials) {

                }
            });

            fetchAppContent();

            // On a first launch the status may not be cached yet when the content arrives; then the
            // status answer chooses the first screen. Before the content there is no container
            // (initViews checks the status then), and a screen already chosen or the lock stays.
            final AppStatusRequestListener statusListener = new AppStatusRequestListener(this, getSupportFragmentManager());
            getSpiceManager().execute(new AppStatusRequest(this), new RequestListener<RealmAppStatus>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Failures always go to the shared listener, whatever the content state.
                    statusListener.onRequestFailure(spiceException);
                }

                @Override
                public void onRequestSuccess(RealmAppStatus appStatusSettings) {
                    if (mIsContentSet && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                        statusListener.onRequestSuccess(appStatusSettings);
                    }
                }
            });
        } else {
            // Found by the same tag used when it was added on the fresh start; stays null if the
            // system did not restore it.
            mSubscriptionFragment = getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName());
            if (!mIsContentSet) {
                fetchAppContent();
            }
        }

        // Built after both branches, so gadget selection works after either a fresh start or
        // recreation.
        mGadgetTransactionImpl = new GadgetTransactionImpl(this);
    }

    /**
     * Each call starts a new content request under the shared cache key, and the answer reaches
     * AppContentRequestListener. This runs on a fresh start, after recreation without content, and
     * on every new intent.
     */
    private void fetchAppContent() {
        getSpiceManager().execute(new AppContentRequest(this), AppContentRequest.CACHE_KEY, -1L,
                new AppContentRequestListener(this));
    }


    /**
     * Reads every permission the package declares and asks for the first ungranted platform one on
     * its own, then returns false. For example, if camera and location are both missing, camera is
     * requested first. Its grant reruns this check, which then asks for location, and creation
     * resumes only after that. Below Android M, and when all are granted, it resumes creation and
     * returns true.
     */
    private boolean checkPermissions() {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resumeActivityCreating();
        } else {
            PackageManager pm = getPackageManager();
            String[] permissions = null;
            try {
                // A NameNotFoundException leaves the array null, which skips the loop and resumes
                // creation.
                permissions = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            if (permissions != null) {
                for (String permission : permissions) {
                    int permState = ContextCompat.checkSelfPermission(this, permission);

                    // Only names with the platform prefix are checked, so custom permissions
                    // declared by the app never block startup.
                    if (permission.startsWith("android.permission") && permState != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[] {permission}, 0);

                        return false;
                    }
                }
            }

            resumeActivityCreating();
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read because each request carries one permission; an empty
        // result array changes nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A denial shows a dialog that cannot be cancelled: exit finishes the activity,
                // and retry reruns the check, which asks again for the same permission.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.permissions_request_msg)
                        .setTitle(R.string.permissions_request_title)
                        .setNegativeButton(R.string.subscription_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(R.string.permissions_request_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkPermissions();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            } else {
                // restart permissions checking
                checkPermissions();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty name is saved, so onCreate restores null otherwise.
        if (mCurrentFragment != null && !TextUtils.isEmpty(mCurrentFragment)) {
            outState.putString(CURRENT_FRAGMENT, mCurrentFragment);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing until content settings are ready. Otherwise it marks content as set, applies
     * the theme, inflates the layout, paints the background and lets checkAppStatus choose the
     * first screen. It runs from resumeActivityCreating and again from the content listener when
     * content first arrives or a lock is lifted.
     */
    private void initViews() {
        final AppContentSettings settings = AppContentSettings.getInstance();
        if (settings.isContentReady()) {
            mIsContentSet = true;

            int currentTheme = settings.getCurrentTheme();
            setTheme(currentTheme);
            setContentView(R.layout.activity_main);
            // The layout must contain a view with this platform id, because loadBackground uses it
            // without a null check.
            View rootView = findViewById(android.R.id.background);
            loadBackground(rootView);
            checkAppStatus();
        }

    }

    private void checkAppStatus() {
        // Locking comes first; when locked, the lock fragment is already placed and no other
        // screen is chosen.
        mIsAppLocked = isAppLocked();
        if (!mIsAppLocked) {
            RealmAppStatus appStatusSettings = RealmAppStatus.getInstance();
            String hash = DataStore.LoginUser.getToken();

            // A fragment is only opened on a fresh start or into an empty container; after
            // recreation the fragment manager restores the existing one. A protected app with no
            // login token shows the login screen.
            if (appStatusSettings != null && (mSavedInstanceStateIsNull
                    || getSupportFragmentManager().findFragmentById(R.id.container) == null)) {
                if (appStatusSettings.isProtection() && TextUtils.isEmpty(hash)) {
                    openLoginFragment();
                } else {
                    openGadgetListFragment();
                }
            }
        }
    }



    private void openLoginFragment() {
        // Skipped while the activity is being recreated for a configuration change.
        if (!isChangingConfigurations()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null))
                    .commitAllowingStateLoss();
        }
    }


    private void openGadgetListFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GadgetListFragment.newInstance(), GadgetListFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Places the lock fragment in the container as a side effect and returns true whenever
     * AppLocker supplies one.
     */
    private boolean isAppLocked() {
        boolean appLocked = false;
        Fragment lockFragment = AppLocker.checkIfAppLockedAndGetLockFragment(this);
        if (lockFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commitAllowingStateLoss();
            appLocked = true;
        }
        return appLocked;
    }

    /**
     * Static, and reaches the activity only through getActivity(), which the callbacks test for
     * null before touching its fields or views.
     */
    private static final class AppContentRequestListener extends BaseErrorRequestListener<AppContent> {

        public AppContentRequestListener(MainActivity activity) {
            super(activity);
        }

        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            MainActivity activity = (MainActivity) getActivity();

            // An app_blocked error code stores the locked state through AppLocker and then shows
            // the lock fragment; any other error only shows its message in a long toast.
            if ("app_blocked".equals(errorResponse.error.code)) {
                AppLocker.lockApp(activity);
                if (activity != null) {
                    activity.mIsAppLocked = true;
                    // on a first launch no content came yet, so the screen has no container
                    if (!activity.mIsContentSet) {
                        activity.setContentView(R.layout.activity_main);
                    }
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, AppLocker.getLockFragment())
                            .commitAllowingStateLoss();
                }
            } else {
                if (activity != null) {
                    Toaster.showLong(activity, errorResponse.error.message);
                }
            }
        }

        @Override
        public void onRequestSuccess(AppContent result) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                // Any successful content answer clears the stored lock.
                AppLocker.unlockApp(activity);

                // Views are rebuilt only when a lock screen is showing or no layout was ever set;
                // otherwise the current screen stays as it is.
                if (activity.mIsAppLocked || !activity.mIsContentSet) {
                    activity.initViews();
                    activity.mIsAppLocked = false;
                }
            }
        }
    }

    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS; a recoverable error shows the resolution
        // dialog, others are logged, and both give false.
        boolean result = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                TagLog.i(this, "This device is not supported.");
            }
            result = false;
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Content is fetched again and the new intent replaces the stored one, so checkPushBundle
        // and onResume's menu check read the new extras.
        fetchAppContent();
        setIntent(intent);
        checkPushBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGadgetTransactionImpl != null) {
            checkIntentForMenuPress();
        }
        checkPushBundle();
    }

    /**
     * Handles two push formats. A bundle with calendar_data_id carries string ids: added_widget_id
     * "3" and calendar_data_id "7" open the program step screen for gadget 3 with
     * calendar_data_arg 7, and a calendar id of zero or less opens nothing. Otherwise the string
     * under "data" is parsed as JSON.
     */
    private void checkPushBundle() {
        Intent intent = getIntent();
        Bundle pushNotificationBundle = intent.getBundleExtra("gcmintentservice_bundle");
        if (pushNotificationBundle != null) {
            try {
                if (pushNotificationBundle.containsKey("calendar_data_id")) {
                    long gadgetId = Long.parseLong(pushNotificationBundle.getString("added_widget_id"));
                    long calendarDataId = Long.parseLong(pushNotificationBundle.getString("calendar_data_id"));
                    GadgetParamBundle bundle = new GadgetParamBundle();
                    bundle.setGadgetId(gadgetId);
                    if (calendarDataId > 0) {
                        bundle.getBundle().putLong("calendar_data_arg", calendarDataId);
                        GadgetActivity.start(this, ProgramStepFragment.class.getName(), bundle.getBundle());
                    }
                } else {
                    // optLong gives 0 for a missing key, so a push without a positive event_id
                    // opens nothing.
                    JSONObject jsonObject = new JSONObject(pushNotificationBundle.getString("data"));
                    long addedWidgetId = jsonObject.optLong("added_widget_id");
                    GadgetParamBundle bundle = new GadgetParamBundle();
                    bundle.setGadgetId(addedWidgetId);

                    long eventId = jsonObject.optLong("event_id");
                    if (eventId > 0) {
                        bundle.setParentId(eventId);
                        GadgetActivity.start(this, EventsDetailFragment.class.getName(), bundle.getBundle());
                    }
                }
            } catch (Exception e) {
                // A missing string, bad number or bad JSON is printed and ignored.
                e.printStackTrace();
            } finally {
                // Removed even after a failure, so the same push is not handled again on the next
                // resume.
                intent.removeExtra("gcmintentservice_bundle");
            }

        }


    }

    /**
     * A menu press needs both extras: a gadgetId that defaults to 0 when absent must be positive,
     * and a key must be present. Both are removed before opening, so a later resume does not open
     * the gadget again.
     */
    private void checkIntentForMenuPress() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                long gadgetId = extras.getLong("gadgetId");
                String gadgetKey = extras.getString("gadgetKey");
                if (gadgetId > 0 && gadgetKey != null) {
                    intent.removeExtra("gadgetKey");
                    intent.removeExtra("gadgetId");
                    onNewGadgetSelected(gadgetKey, gadgetId);
                }
            }
        }
    }

    @Override
    public void onNewGadgetSelected(String key, long id) {
        mGadgetTransactionImpl.onNewGadgetSelected(key, id);
    }

    @Override
    public void onLocationSettingsResolverSet(LocationSettingsApiResolver locationSettingsResolver) {
        mLocationSettingsResolver = locationSettingsResolver;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes first to the subscription fragment, then to the default handling, then
        // to a location resolver if one was registered through onLocationSettingsResolverSet.
        if (mSubscriptionFragment != null) {
            mSubscriptionFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (mLocationSettingsResolver != null) {
            mLocationSettingsResolver.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack) {
        mGadgetTransactionImpl.onGadgetChildSelected(fragmentClass, bundle, addToBackStack);
    }

    @SuppressWarnings("deprecation")
    private void loadBackground(View v) {
        AppContentSettings settings = AppContentSettings.getInstance();
        int backgroundColor = settings.getMainBackgroundColor();
        v.setBackgroundColor(backgroundColor);
        Photo backgroundImage = settings.getBackgroundImage(this);
        if (backgroundImage != null) {
            String correctImage = backgroundImage.getOriginal();
            mBackgroundTarget = new GlideBackgroundTarget(v);
            Glide.with(this).load(correctImage).asBitmap().centerCrop().into(mBackgroundTarget);
        }
    }

    @Override
    public void setFragment(String simpleName) {
        // Called by the login and sign-up fragments; the value is written out in
        // onSaveInstanceState.
        mCurrentFragment = simpleName;
    }
}
