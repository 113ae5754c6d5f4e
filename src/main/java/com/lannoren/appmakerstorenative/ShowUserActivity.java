/*
 * Shows the login, profile menu or profile edit screen chosen by an int mode extra. Static helpers
 * start it for a result from an activity or a fragment. The result stays RESULT_CANCELED unless
 * login mode finishes by loading the user profile, which sets RESULT_OK and closes the activity.
 */
package com.lannoren.appmakerstorenative;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.fragments.login.LoginEditProfile;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginProfileMenuFragment;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

public class ShowUserActivity extends BaseAppActivity implements LoginFragment.LoginListener {

    /**
     * Values passed in the ARG_MODE int extra; a missing extra means login.
     */
    private static final int MODE_LOGIN = 1;
    private static final int MODE_SHOW_PROFILE = 2;
    private static final int MODE_EDIT_PROFILE = 3;
    public static final String ARG_MODE = "mode";
    /**
     * Used for login and profile editing; showing the profile passes 0.
     */
    public static final int REQUEST_LOGIN = 10;
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ActionBarUtils.setColor(actionBar);
        }
        // A missing mode falls back to login. It is read again after recreation, so onLoginSuccess
        // still knows the mode.
        mMode = getIntent().getIntExtra(ARG_MODE, MODE_LOGIN);
        // A fragment is added only on a fresh start, since the fragment manager restores it after
        // recreation; an unknown mode adds nothing.
        if (savedInstanceState == null) {
            switch (mMode) {
                case MODE_LOGIN:
                    // The login fragment receives all intent extras, including the mode.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginFragment.newInstance(null, getIntent().getExtras())).commit();
                    break;
                case MODE_SHOW_PROFILE:
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginProfileMenuFragment.newInstance()).commit();
                    break;
                case MODE_EDIT_PROFILE:
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginEditProfile.newInstance()).commit();
                    break;
            }
        }
        // Default result; a completed login with the profile loaded, or a saved profile, turns it
        // into RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public static void startWithLogin(Activity activity) {
        // Bundle.EMPTY adds no extras besides the mode.
        start(activity, MODE_LOGIN, Bundle.EMPTY, REQUEST_LOGIN);
    }

    public static void startShowProfile(Activity activity) {
        start(activity, MODE_SHOW_PROFILE, Bundle.EMPTY, 0);
    }

    public static void startWithLogin(Fragment fragment) {
        start(fragment, MODE_LOGIN, Bundle.EMPTY, REQUEST_LOGIN);
    }

    public static void startWithEditProfile(Fragment fragment) {
        start(fragment, MODE_EDIT_PROFILE, Bundle.EMPTY, REQUEST_LOGIN);
    }

    /**
     * The params go in first and the mode after, so a mode key inside params is overwritten.
     */
    private static void start(Activity activity, int mode, Bundle params, int requestCode) {
        Intent intent = new Intent(activity, ShowUserActivity.class);
        intent.putExtras(params);
        intent.putExtra(ARG_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The fragment must be attached, since its activity is the intent's context, and the result is
     * delivered to that fragment.
     */
    private static void start(Fragment fragment, int mode, Bundle params, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShowUserActivity.class);
        intent.putExtras(params);
        intent.putExtra(ARG_MODE, mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLoginSuccess() {
        if (mMode == MODE_LOGIN) {
            final ProgressDialog dialog = new ProgressDialog(this);
            LoginShowProfileRequest request = new LoginShowProfileRequest(this);
            dialog.setIndeterminate(true);
            dialog.setMessage(getText(R.string.loading_user_profile));
            dialog.show();
            // On failure or no network, the base listener reports first and then the dialog is
            // dismissed, leaving the activity open with RESULT_CANCELED.
            getSpiceManager().execute(request, new BaseErrorRequestListener<DataStore.LoginUser>(this) {
                @Override
                public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                    super.onRequestFailure(statusCode, errorResponse);
                    dialog.dismiss();
                }

                @Override
                public void onNoNetwork() {
                    super.onNoNetwork();
                    dialog.dismiss();
                }

                @Override
                public void onRequestSuccess(DataStore.LoginUser loginUser) {
                    dialog.dismiss();
                    // RESULT_OK is set only once the profile has loaded.
                    ShowUserActivity.this.setResult(Activity.RESULT_OK);
                    ShowUserActivity.this.finish();
                }
            });
        }
    }
}
