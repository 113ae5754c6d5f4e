package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Owns the activity's AppSpiceManager: started in onStart and stopped in onStop, so requests run
 * while the activity is visible and their listeners are dropped after.
 */
public class BaseAppActivity extends AppCompatActivity {
    /**
     * One manager per activity instance; fragments and dialogs reach it through getSpiceManager
     * instead of creating their own.
     */
    private AppSpiceManager mSpiceManager = new AppSpiceManager(ApiSpiceService.class);

    /**
     * Text views take the app's font, configured by AppContentSettings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started after super.onStart, so subclasses that call super first can issue requests in
        // their own onStart.
        mSpiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop, so teardown mirrors the start order.
        mSpiceManager.shouldStop();
        super.onStop();
    }

    public AppSpiceManager getSpiceManager() {
        return mSpiceManager;
    }
}
