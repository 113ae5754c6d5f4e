/*
 * connectAndResolve stores the callback and connects the client, which was built but left
 * unconnected by the constructor. onConnected then sends the settings check, and onResult either
 * runs the callback, opens the resolution dialog or does nothing. onActivityResult runs the
 * callback after the user accepts the dialog. Disconnecting is left to the caller through
 * disconnect.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * Connects a GoogleApiClient to LocationServices, checks that the location settings fit the
 * request and, if not, shows the system's resolution dialog. The runnable given to
 * connectAndResolve runs once the settings fit; the dialog's answer comes back through the host's
 * onActivityResult, which must be forwarded here.
 */
public class LocationSettingsApiResolver implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {
    /**
     * Request code given to the resolution dialog; a host that also uses 1 for its own
     * startActivityForResult calls could have the callback run for them when their result is
     * RESULT_OK.
     */
    public static final int REQUEST_CHECK_SETTINGS = 0x1;

    private FragmentActivity mActivity;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by connectAndResolve and run by onResult and onActivityResult without a null check, so
     * connectAndResolve must come before any connection or forwarded result.
     */
    private Runnable mOnResolved;

    public LocationSettingsApiResolver(FragmentActivity activity, LocationRequest locationRequest) {
        mActivity = activity;
        mLocationRequest = locationRequest;
        // Registers this object for both connection callbacks, so onConnected starts the check and
        // a failed connection is logged.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void connectAndResolve(Runnable onResolved) {
        mOnResolved = onResolved;
        mGoogleApiClient.connect();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void disconnect() {
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest).build();
        // The check is asynchronous; its answer arrives in onResult because this object is passed
        // as the result callback.
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, request).setResultCallback(this);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        Status status = result.getStatus();
        // Only two codes are handled: SUCCESS runs the callback at once and RESOLUTION_REQUIRED
        // opens the dialog. Any other status leaves the callback unrun.
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            mOnResolved.run();
        } else if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // Shows the dialog over mActivity; the user's choice comes back to that activity's
                // onActivityResult with REQUEST_CHECK_SETTINGS.
                status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
                // If the dialog cannot be started, the error is only logged and the callback never
                // runs.
                TagLog.e(this, e.getMessage());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dialog closed with any result other than RESULT_OK runs nothing, and results with
        // other request codes are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            mOnResolved.run();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection ends the flow here; the check is never sent, so the callback does
        // not run.
        TagLog.e(this, "Location services unavailable: " + connectionResult);
    }
}
