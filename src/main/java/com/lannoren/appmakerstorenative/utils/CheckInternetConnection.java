/*
 * Reports whether an active network is connected. When it is not, it shows an error toast asking
 * the user to connect, so callers can simply return on false.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannoren.appmakerstorenative.R;

public class CheckInternetConnection {

  public static boolean isConnected(Activity activity) {
    ConnectivityManager myConnMgr =
        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = myConnMgr.getActiveNetworkInfo();
    // No active network gives null, which counts as offline, the same as a network that exists but
    // is not connected.
    if (networkinfo != null && networkinfo.isConnected()) {
      return true;
    } else {
      Toaster.showError(activity, activity.getString(R.string.please_connect_to_the_internet));
      return false;
    }
  }
}
