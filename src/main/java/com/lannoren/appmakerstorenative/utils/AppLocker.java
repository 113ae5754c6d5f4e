/*
 * Keeps an app-wide locked flag in memory and mirrors it in the shared preferences from Prefs, so
 * the lock survives restarts. The check method reads preferences only until the flag is first
 * known; after that it answers from memory and returns a new AppLockedFragment while the app is
 * locked.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.lannoren.appmakerstorenative.fragments.AppLockedFragment;
import com.lannoren.appmakerstorenative.gcm.Prefs;

public class AppLocker {
  public static final String APP_LOCKED = "app_locked";

  /**
   * null means the state is not known yet; lockApp, unlockApp or a check that has a context sets
   * it.
   */
  private static Boolean mIsAppLocked = null;

  public static void lockApp(Context context) {
    mIsAppLocked = true;
    // Without a context, the lock holds only for the running process.
    if (context != null) {
      SharedPreferences prefs = Prefs.get(context);
      prefs.edit().putBoolean(APP_LOCKED, true).apply();
    }
  }

  public static Fragment checkIfAppLockedAndGetLockFragment(Context context) {
    Fragment fragment = null;
    if (mIsAppLocked != null) {
      if (mIsAppLocked) {
        fragment = AppLockedFragment.newInstance();
      }
    } else {
      // With no cached value and no context, nothing is read and null is returned. The flag stays
      // unknown, so a later call can try again.
      if (context != null) {
        if (Prefs.get(context).getBoolean(APP_LOCKED, false)) {
          mIsAppLocked = true;
          fragment = AppLockedFragment.newInstance();
        } else {
          mIsAppLocked = false;
        }
      }
    }

    return fragment;
  }

  public static void unlockApp(Context context) {
    mIsAppLocked = false;
    if (context != null) {
      SharedPreferences prefs = Prefs.get(context);
      prefs.edit().putBoolean(APP_LOCKED, false).apply();
    }
  }

  public static Fragment getLockFragment() {
    return AppLockedFragment.newInstance();
  }
}
