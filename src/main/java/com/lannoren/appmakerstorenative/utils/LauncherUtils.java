/*
 * Returns a preconfigured notification builder rather than a built notification, so callers can
 * add more settings before building and posting it.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lannoren.appmakerstorenative.R;

/**
 * Builds the app's notifications: launcher icon, title, text, sound, closed on tap.
 */
public class LauncherUtils {

    public static NotificationCompat.Builder getNotificationWithView(Context context, String message, String title,
                                                                     PendingIntent contentIntent) {
        // Uses the launcher icon as both the small and the large icon and stamps the time as now.
        // It takes only the sound from the system defaults, and cancels itself when tapped, which
        // fires contentIntent.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }
}
