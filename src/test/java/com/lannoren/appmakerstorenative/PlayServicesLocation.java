/*
 * Shadows Play Services' location APIs under Robolectric so that client, fused location,
 * geofencing and settings calls work on the host. The Builder shadow gathers connection callbacks
 * into a list. The Client it builds keeps that list and adds to it, and reports connected once the
 * main looper runs its posted connect. Fused turns each Play listener into a platform listener on
 * the shadow LocationManager, so a position that moveTo simulates reaches it. Geofencing keeps
 * fences and their PendingIntent in static fields that moveTo reads to send ENTER and EXIT
 * intents; sFences and sInside are emptied only by removeGeofences.
 */
package com.lannoren.appmakerstorenative;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * For tests: Google Play Services' location as a device gives it (the host has no Play Services).
 * Clients connect at once; positions are the LocationManager's, which {@link #moveTo} sets the way
 * Robolectric lets a host do; a registered geofence sends its PendingIntent when a position enters
 * it. Use with {@code @Config(shadows = {PlayServicesLocation.Builder.class, PlayServicesLocation.Fused.class,
 * PlayServicesLocation.Geofencing.class, PlayServicesLocation.Settings.class})}.
 */
public final class PlayServicesLocation {

    /**
     * Every fence added so far, across all addGeofences calls; moveTo checks each one on every
     * move.
     */
    private static List<Geofence> sFences = new ArrayList<>();
    /**
     * The PendingIntent of the latest addGeofences call; every fence's transition is sent through
     * it, whichever call added the fence.
     */
    private static PendingIntent sFenceIntent;
    /**
     * Request ids of the fences the last position was inside; moveTo sends an event only when a
     * fence's membership here changes.
     */
    private static Set<String> sInside = new HashSet<>();

    private PlayServicesLocation() {
    }

    /** The device is at this position now: location listeners hear it, entered geofences fire. */
    public static void moveTo(double latitude, double longitude) throws Exception {
        // GPS_PROVIDER is the provider Fused reads and registers on, so this position reaches both
        // getLastLocation and the bridged listeners.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy in metres, the same 5 for every simulated position.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager keeps this position as its last one and passes it to the
        // listeners registered on it, which include every Fused bridge.
        shadowOf(locationManager()).simulateLocation(location);
        for (Geofence fence : sFences) {
            double[] circle = circle(fence);
            float[] distance = new float[1];
            // distanceBetween writes the distance in metres from the position to the fence centre
            // into distance[0].
            Location.distanceBetween(latitude, longitude, circle[0], circle[1], distance);
            // A position on the edge counts as inside: with a radius of 100 and a distance of 100
            // m, the fence is entered.
            boolean inside = distance[0] <= circle[2];
            // Events fire only on a change. The first move into a fence adds its id and sends
            // ENTER, a second move still inside sends nothing, and a move out removes the id and
            // sends EXIT.
            if (inside != sInside.contains(fence.getRequestId())) {
                if (inside) {
                    sInside.add(fence.getRequestId());
                } else {
                    sInside.remove(fence.getRequestId());
                }
                // The transition and the triggering location go into the intent extras under these
                // key strings; the transition is ENTER when inside is now true and EXIT otherwise.
                Intent event = new Intent()
                        .putExtra("com.google.android.location.intent.extra.transition",
                                inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT)
                        .putExtra("com.google.android.location.intent.extra.triggering_location", location);
                // send delivers the PendingIntent with these extras filled in; a non-empty sFences
                // means addGeofences has already set sFenceIntent.
                sFenceIntent.send(RuntimeEnvironment.getApplication(), 0, event);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a test sees fences added later, and changing it
     * changes what moveTo checks.
     */
    public static List<Geofence> getGeofences() {
        return sFences;
    }

    /** Latitude, longitude and radius of a built geofence (its parcelable keeps them as two doubles and a float). */
    private static double[] circle(Geofence fence) throws IllegalAccessException {
        // Slots 0 and 1 take the first and second double fields in the order getDeclaredFields
        // returns them; slot 2 takes the float field.
        double[] circle = new double[3];
        int doubles = 0;
        for (Field field : fence.getClass().getDeclaredFields()) {
            // Reflection has to open each declared field before get can read it.
            field.setAccessible(true);
            if (field.getType() == double.class) {
                circle[doubles++] = field.getDouble(fence);
            } else if (field.getType() == float.class) {
                circle[2] = field.getFloat(fence);
            }
        }
        return circle;
    }

    /**
     * The application's own LocationManager, the one whose shadow simulateLocation drives.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Robolectric swaps in these methods for GoogleApiClient.Builder's methods with the same
     * signatures; isInAndroidSdk = false because the class comes from the Play Services library.
     */
    @Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
    public static class Builder {
        /**
         * Robolectric injects the builder being shadowed; returning it keeps chained builder calls
         * working.
         */
        @RealObject
        private GoogleApiClient.Builder mReal;
        /**
         * Per-builder list; build hands this very list to Client, so callbacks registered later on
         * the client land in it too.
         */
        private List<GoogleApiClient.ConnectionCallbacks> mCallbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return mReal;
        }

        @Implementation
        protected GoogleApiClient build() {
            // Only the callbacks from addConnectionCallbacks reach the client; other builder
            // settings are not passed on.
            return new Client(mCallbacks);
        }
    }

    /**
     * The shadowed class is named by string; the client argument of each method below is ignored.
     */
    @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
    public static class Fused {
        /**
         * Maps each Play listener to its platform bridge so removeLocationUpdates can find the
         * bridge to unregister; being static, it is shared by every client.
         */
        private static Map<LocationListener, android.location.LocationListener> sListeners = new HashMap<>();

        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            // Returns whatever position moveTo last simulated.
            return locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                               final LocationListener listener) {
            // Only onLocationChanged forwards; provider status callbacks have no Play counterpart
            // here and are dropped.
            android.location.LocationListener bridge = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Registering the same listener again replaces its map entry with the new bridge.
            sListeners.put(listener, bridge);
            // A minimum time and distance of 0 deliver every simulated position; the request's
            // interval and priority are not read, and callbacks come on the main looper.
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, bridge, Looper.getMainLooper());
            // The result is already complete, so a result callback gets success without waiting.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            // An unknown listener changes nothing, and the call still reports success.
            if (sListeners.containsKey(listener)) {
                locationManager().removeUpdates(sListeners.remove(listener));
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    @Implements(className = "com.google.android.gms.internal.location.zzaf", isInAndroidSdk = false)
    public static class Geofencing {
        @Implementation
        protected PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
            // Adds and never replaces: two calls with one fence each leave two fences, both
            // reported to the intent of the second call.
            sFences.addAll(request.getGeofences());
            sFenceIntent = intent;
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
            // Clears every fence and every inside mark, whatever intent is passed, so a later
            // addGeofences starts outside all fences.
            sFences.clear();
            sInside.clear();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    @Implements(className = "com.google.android.gms.internal.location.zzbk", isInAndroidSdk = false)
    public static class Settings {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // Reports every setting as satisfied, with no resolution to start.
            return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        }
    }

    /** A client that connects at once, its callbacks told on the main looper as Play Services does. */
    private static class Client extends GoogleApiClient {
        /**
         * The list the Builder shadow filled, held by reference rather than copied.
         */
        private List<ConnectionCallbacks> mCallbacks;
        /**
         * Set only when the posted connect runs and cleared by disconnect; isConnected and
         * hasConnectedApi both report it.
         */
        private boolean mConnected;

        Client(List<ConnectionCallbacks> callbacks) {
            mCallbacks = callbacks;
        }

        @Override
        public void connect() {
            // Because of the post, onConnected runs only when the test lets the main looper run,
            // never inside connect itself.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mConnected = true;
                    // Iterates a copy so a callback may unregister itself, or register another,
                    // during onConnected without breaking the loop.
                    for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                        // A null bundle: no connection hint.
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public boolean isConnecting() {
            // Never reports connecting, even while the connect post is pending.
            return false;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            // Any API counts as connected once the client is.
            return mConnected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return new ConnectionResult(ConnectionResult.SUCCESS);
        }

        @Override
        public ConnectionResult blockingConnect() {
            // Returns success at once, before the posted connect has run, so isConnected stays
            // false until the main looper runs.
            connect();
            return getConnectionResult(null);
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            // The timeout is ignored.
            return blockingConnect();
        }

        @Override
        public void reconnect() {
            // Posts another connect, so every callback's onConnected runs again.
            connect();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public void stopAutoManage(android.support.v4.app.FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Duplicates are allowed: a callback added twice is called twice.
            mCallbacks.add(callbacks);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
            return mCallbacks.contains(callbacks);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Removes one occurrence.
            mCallbacks.remove(callbacks);
        }

        /**
         * Connection never fails here, so failure listeners are neither kept nor called.
         */
        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
