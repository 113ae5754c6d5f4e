/*
 * Sets up process-wide state once when the application starts, in a fixed order. It first copies a
 * saved login token from the app's content provider into DataStore.LoginUser, then initializes
 * Realm, and last initializes the AppContentSettings singleton.
 */
package com.lannoren.appmakerstorenative;

import android.database.Cursor;
import android.support.multidex.MultiDexApplication;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.managers.RealmUtils;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;

public class AMSApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        initUser();
        RealmUtils.initRealm(this);
        initAppContent();
    }

    private void initUser() {
        // Queries the "login_user" table through the provider, with no projection, filter or sort.
        // A null cursor is skipped.
        Cursor c = getContentResolver().query(AppProvider.contentUri("login_user"), null, null, null, null);
        if (c != null) {
            // Only the first row is read. An empty result leaves the stored token unchanged.
            if (c.moveToFirst()) {
                int tokenIndex = c.getColumnIndex("token");
                String token = c.getString(tokenIndex);
                DataStore.LoginUser.setToken(token);
            }
            // The cursor is closed only when it is non-null, and on both the empty and the
            // non-empty path.
            c.close();
        }
    }

    private void initAppContent() {
        AppContentSettings.getInstance().init();
    }
}
