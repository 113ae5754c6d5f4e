/*
 * Runs a started service that checks the user's location against stamp zones stored in Realm as
 * StampRadius rows. Callers start it through start(); onCreate starts the request manager and
 * builds a Google API client, onStartCommand connects it or re-checks the last fix, and
 * onConnected subscribes to location updates once fine location is granted. Each fix in
 * onLocationChanged tests every zone and sends an issue request for each zone whose interval has
 * passed; a success records the issue time and posts a per-gadget notification. mIssuing is shared
 * between the fix loop and the request callbacks, so a stamp already being requested is skipped by
 * later fixes.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.GadgetActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.network.ApiSpiceService;
import com.lannoren.appmakerstorenative.data.network.request.CreateAndClearStampByTokenRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Follows the user's location while geo stamps (StampRadius in Realm) are about. Inside a stamp's
 * zone whose interval has passed, it issues a stamp by location and notifies; the notification
 * opens the stamp gadget. It stops once the user is inside no zone.
 */
public class StampGeoService extends Service implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Base id; each gadget's notification uses this plus its gadget id, so stamps from different
     * gadgets show separately and a repeat for the same gadget replaces the earlier one.
     */
    private static final int NOTIFICATION_ID = 200;
    private static final String CHANNEL_ID = "stamps";

    private GoogleApiClient mGoogleApiClient;
    private SpiceManager mSpiceManager = new SpiceManager(ApiSpiceService.class);
    /**
     * Ids of stamps with a request in flight. An id is added before its request goes out and
     * removed in both callbacks, so updates arriving every few seconds do not send the same stamp
     * again.
     */
    private List<Long> mIssuing = new ArrayList<>();

    public static void start(Context context) {
        context.startService(new Intent(context, StampGeoService.class));
    }

    public static LocationRequest generateLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        // Updates about every 10 s, never faster than every 8 s, at high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(8000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * The radius is in metres, the unit distanceBetween returns, and a null distance counts as
     * outside. E.g. a point 120 m away is inside a radius of 150 but not of 100, and exactly 150 m
     * is inside because the test is <=.
     */
    public static boolean isLocationInRadius(Location location, Double latitude, Double longitude, int radius) {
        Float distance = getDistanceToUserLocation(location, latitude, longitude);
        return distance != null && distance <= radius;
    }

    /**
     * Metres from the location to the point, or null when either is unknown.
     */
    public static Float getDistanceToUserLocation(Location location, Double latitude, Double longitude) {
        if (location == null || latitude == null || longitude == null) {
            return null;
        }
        float[] results = new float[1];
        // distanceBetween writes the distance into results[0]; one slot is enough because the
        // bearings it can also return are not needed.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
        return results[0];
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSpiceManager.start(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When already connected, the last known fix is evaluated at once, since a new start may
        // mean a zone was just entered. While still connecting nothing is done, because
        // onConnected will run the check.
        if (mGoogleApiClient.isConnected()) {
            onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
        } else if (!mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
        // Not sticky: if the system kills the service it is not recreated, and the next start call
        // brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without fine location permission there is nothing to track, so the service ends before
        // requesting updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }
        // Checks the cached fix first so a user already inside a zone gets the stamp without
        // waiting for the first update.
        onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, generateLocationRequest(), this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // getLastLocation can return null when no fix is cached; such calls are ignored and the
        // service keeps running.
        if (location == null) {
            return;
        }
        boolean inAnyZone = false;
        // Opened per fix and closed after the loop. Only plain ids, titles and the Location are
        // passed on to issueStamp, so nothing from the closed Realm is used later.
        Realm realm = Realm.getDefaultInstance();
        for (StampRadius stampRadius : realm.where(StampRadius.class).findAll()) {
            if (isInStampZone(location, stampRadius)) {
                inAnyZone = true;
                if (isIntervalPassed(stampRadius) && !mIssuing.contains(stampRadius.getId())) {
                    issueStamp(stampRadius.getGadgetId(), stampRadius.getId(), stampRadius.getTitleGadget(), location);
                }
            }
        }
        realm.close();
        // Keeps running while a request is pending, even outside every zone, so its callback can
        // still clear mIssuing, record the time and notify.
        if (!inAnyZone && mIssuing.isEmpty()) {
            stopSelf();
        }
    }

    private static boolean isInStampZone(Location location, StampRadius stampRadius) {
        // A zone matches at its own centre and radius when both coordinate strings are non-empty,
        // and failing that at any of its RealmStampLocation points, each with its own radius.
        if (!TextUtils.isEmpty(stampRadius.getLatitude()) && !TextUtils.isEmpty(stampRadius.getLongitude())
                && isLocationInRadius(location, Double.valueOf(stampRadius.getLatitude()),
                Double.valueOf(stampRadius.getLongitude()), stampRadius.getRadius())) {
            return true;
        }
        if (stampRadius.getLocations() != null) {
            for (RealmStampLocation stampLocation : stampRadius.getLocations()) {
                if (isLocationInRadius(location, stampLocation.getLatitude(), stampLocation.getLongitude(), stampLocation.getRadius())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The next stamp is due one interval after the last one; with day accuracy from the start of
     * that day (as the card's countdown counts).
     */
    private static boolean isIntervalPassed(StampRadius stampRadius) {
        // A negative last-update time is taken as never issued, so the first stamp is due at once.
        if (stampRadius.getLastUpdateSec() < 0) {
            return true;
        }
        // Seconds become milliseconds, plus the interval in minutes. E.g. a last update at 1,000 s
        // with an interval of 60 gives 1,000,000 + 3,600,000 = 4,600,000 ms.
        long finishTime = stampRadius.getLastUpdateSec() * 1000L + stampRadius.getInterval() * 60 * 1000L;
        if ("days".equals(stampRadius.getAccuracy())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(finishTime);
            // Truncates to midnight of the due day in the default time zone, so with day accuracy
            // a stamp due at 15:00 tomorrow is available from 00:00 tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            finishTime = calendar.getTimeInMillis();
        }
        return finishTime <= System.currentTimeMillis();
    }

    private void issueStamp(final long gadgetId, final long stampId, final String title, Location location) {
        String token = null;
        String sessionId = null;
        // With protection on, the request is tied to the logged-in user's token, otherwise to a
        // session id built from the device's Android id; the other one is passed as null.
        if (RealmAppStatus.getInstance().isProtection()) {
            token = DataStore.LoginUser.getToken();
        } else {
            sessionId = AndroidIdDeviceParameter.generateAndroidId(this);
        }
        // Marked before the request is sent, so fixes arriving before it returns skip this stamp.
        mIssuing.add(stampId);
        mSpiceManager.execute(new CreateAndClearStampByTokenRequest(this, token, sessionId, gadgetId, stampId,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), false),
                new RequestListener<Stamp.StampCreate>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        mIssuing.remove(stampId);
                    }

                    @Override
                    public void onRequestSuccess(Stamp.StampCreate stampCreate) {
                        // Cleared first in both outcomes; a failure records no time, so the next
                        // fix inside the zone tries again.
                        mIssuing.remove(stampId);
                        setLastUpdate(stampId);
                        notifyStampAdded(gadgetId, title);
                    }
                });
    }

    private void setLastUpdate(final long stampId) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looked up by stamp id inside the transaction; a zone removed in the meantime is
                // simply skipped.
                StampRadius stampRadius = realm.where(StampRadius.class).equalTo(StampRadius.FIELD_STAMP_ID, stampId).findFirst();
                if (stampRadius != null) {
                    // Stored in seconds to match getLastUpdateSec in isIntervalPassed.
                    stampRadius.setLastUpdate(System.currentTimeMillis() / 1000);
                }
            }
        });
        realm.close();
    }

    private void notifyStampAdded(long gadgetId, String title) {
        GadgetParamBundle paramBundle = new GadgetParamBundle();
        paramBundle.setGadgetId(gadgetId);
        paramBundle.setParentId(gadgetId);
        paramBundle.setOpenStamp();
        Intent intent = GadgetActivity.getStartIntent(this, StampMainFragment.class.getName(), paramBundle.getBundle());
        // The request code is the gadget id, so each gadget gets its own PendingIntent and
        // FLAG_UPDATE_CURRENT refreshes only that gadget's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) gadgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a channel is required; creating an existing channel again does not add a
        // second one, so doing it on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.stamp_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        // Auto-cancel removes the notification once it is tapped to open the stamp gadget.
        builder.setSmallIcon(R.drawable.ic_stamp_history)
                .setContentTitle(title)
                .setContentText(getString(R.string.stamp_was_added_successfully))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID + (int) gadgetId, builder.build());
    }

    @Override
    public void onDestroy() {
        // Updates and the connection are released only when connected; shouldStop then stops the
        // request manager started in onCreate.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        mSpiceManager.shouldStop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
