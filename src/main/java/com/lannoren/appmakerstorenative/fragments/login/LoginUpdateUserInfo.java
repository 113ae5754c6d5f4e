/*
 * Asks the server for the user profile by running a LoginShowProfileRequest through the caller's
 * SpiceManager; updateUserFromServer only starts the request, and a failure is reported as an
 * error toast.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.request.LoginShowProfileRequest;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LoginUpdateUserInfo {

    /**
     * Must be an Activity: the failure handler casts it to one for both the connectivity check and
     * the toast.
     */
    private final Context context;
    private SpiceManager spiceManager;

    public LoginUpdateUserInfo(Context context, SpiceManager spiceManager) {
        this.context = context;
        this.spiceManager = spiceManager;
    }

    public void updateUserFromServer() {
        LoginShowProfileRequest request = new LoginShowProfileRequest(context);
        spiceManager.execute(request, loginUserRequestListener);
    }

    private RequestListener<DataStore.LoginUser> loginUserRequestListener = new RequestListener<DataStore.LoginUser>() {

        @Override
        public void onRequestFailure(SpiceException e) {
            // The error is shown only while a connection is reported, so failures while offline
            // stay silent.
            if (CheckInternetConnection.isConnected((Activity) context)) {
                Toaster.showError((Activity) context, e.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(DataStore.LoginUser user) {

        }

    };

}
