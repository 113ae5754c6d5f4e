/*
 * Reacts to the app-status request: on failure it shows a short error toast, and on success it
 * replaces the container's fragment with either the login screen or the gadget list. The login
 * screen is chosen only when the app is protected and no login token is stored.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.utils.Toaster;

public final class AppStatusRequestListener extends BaseErrorRequestListener<RealmAppStatus> {

    /**
     * Kept so that the failure toast can be shown against this activity.
     */
    private Activity mActivity;
    private FragmentManager fragmentManager;

    public AppStatusRequestListener(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        mActivity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onRequestFailure(int code, ErrorResponse errorResponse) {
        Toaster.showShort(mActivity, R.string.error_request_error);
    }

    @Override
    public void onRequestSuccess(RealmAppStatus statusResponse) {
        String token = DataStore.LoginUser.getToken();
        // With protection on, an empty or null token leads to login; a stored token, or protection
        // off, goes straight to the gadget list.
        if (statusResponse.isProtection() && TextUtils.isEmpty(token)) {
            showLoginFragment();
        } else {
            showGadgetListFragment();
        }
    }
    private void showLoginFragment() {
        // The login fragment is given the gadget list fragment's canonical class name and a null
        // second argument.
        fragmentManager.beginTransaction()
                .replace(R.id.container, LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null))
                .commit();
    }

    private void showGadgetListFragment() {
        fragmentManager.beginTransaction()
            .replace(R.id.container, GadgetListFragment.newInstance())
            .commit();
    }
}
