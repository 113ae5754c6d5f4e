package com.lannoren.appmakerstorenative.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lannoren.appmakerstorenative.R;

import java.io.IOException;

/**
 * Gets the push token and registers it with the push server; the id is kept only when the server
 * took it.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            if (DeviceRegister.registerWithServer(this, token)) {
                DeviceRegister.storeRegistrationId(this, token);
            }
        } catch (IOException e) {
            Log.w(TAG, "Getting the push token failed: " + e.getMessage());
        }
    }
}
