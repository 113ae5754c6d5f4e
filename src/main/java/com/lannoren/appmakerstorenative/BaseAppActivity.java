package com.lannoren.appmakerstorenative;

import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

/**
 * Owns the activity's AppSpiceManager: started in onStart and stopped in onStop, so requests run
 * while the activity is visible and their listeners are dropped after.
 */
public class BaseAppActivity extends AppCompatActivity {
    private AppSpiceManager mSpiceManager = new AppSpiceManager(ApiSpiceService.class);

    @Override
    protected void onStart() {
        super.onStart();
        mSpiceManager.start(this);
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    public AppSpiceManager getSpiceManager() {
        return mSpiceManager;
    }
}
