package com.lannoren.appmakerstorenative.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Facebook sign-in through the Facebook SDK, set up with the app id from the server's app
 * credentials. Without an id Facebook is not offered.
 */
public class FacebookManager {

    private String mAppId;
    private CallbackManager mCallbackManager;

    public FacebookManager(Activity activity) {
        mAppId = CredentialsManager.getFacebookAppId(activity);
        if (hasActiveAppId()) {
            FacebookSdk.setApplicationId(mAppId);
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            mCallbackManager = CallbackManager.Factory.create();
        }
    }

    public boolean hasActiveAppId() {
        return !TextUtils.isEmpty(mAppId);
    }

    /**
     * Opens the Facebook login from the fragment; the tracker hears the new token once the login
     * result has been delivered through deliverActivityResult.
     */
    public void startTracking(Fragment fragment, AccessTokenTracker tracker) {
        tracker.startTracking();
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void getUserInfo(GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static String getUserPictureURL() {
        return "https://graph.facebook.com/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?type=large";
    }

    public static void logout(Context context) {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }
}
