/*
 * Turns each incoming GCM push message into a status-bar notification that opens MainActivity with
 * the whole message bundle attached under BUNDLE_KEY. The notification manager is fetched in
 * onCreate, before any message is handled.
 */
package com.lannoren.appmakerstorenative.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.LauncherUtils;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmIntentService extends GcmListenerService {

    public static final String TAG = "GCM Service";
    public static final String BUNDLE_KEY = "gcmintentservice_bundle";
    public static final int NOTIFICATION_ID = 100;

    private NotificationManager mNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        sendNotification(data);
        Log.i(TAG, "Received from: " + from);
        Log.i(TAG, "Received: " + data.toString());
    }

    /**
     * Put the message into a notification and post it.
     */
    private void sendNotification(Bundle bundle) {

        // A missing message key yields empty text rather than null.
        String msg = bundle.getString("message", "");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(BUNDLE_KEY, bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
        // replaced by the newest message's bundle.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Notification with View
        NotificationCompat.Builder mBuilder = LauncherUtils.getNotificationWithView(this, msg
                , getString(R.string.app_name), contentIntent);

        // Add style notification
        NotificationCompat.Style inBoxStyle = new NotificationCompat.BigTextStyle().bigText(msg);
        mBuilder.setStyle(inBoxStyle);

        // The fixed id 100 means each new message replaces the previous notification instead of
        // adding another one.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
