/*
 * Turns stamp items from the content provider into geofences. A loader reads stamp rows and builds
 * one StampRadius per row, with extra locations parsed from JSON and the last update from stamp
 * history. It then attaches gadget titles and asks the location resolver to connect, which later
 * calls run(). run() replaces the stored stamp data in Realm, starts StampGeoService and
 * re-registers geofences. stampRadiusList is the state shared between the loader callbacks and
 * run(), and it must be filled before run() executes.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.Manifest;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StampGeo implements LoaderManager.LoaderCallbacks<Cursor>, Runnable {

    /**
     * The only loader id; onCreateLoader returns null for any other id.
     */
    private static final int LOADER_STAMP = 1;

    private FragmentActivity mActivity;
    private LocationSettingsApiResolver mLocationSettingsApiResolver;
    private ArrayList<StampRadius> stampRadiusList;

    public StampGeo(FragmentActivity activity, LocationSettingsApiResolver locationSettingsApiResolver) {
        mActivity = activity;
        mLocationSettingsApiResolver = locationSettingsApiResolver;
    }

    /**
     * Offline, nothing is loaded, so Realm data and registered geofences stay as they were.
     * initLoader reuses an existing loader with this id instead of creating a second one.
     */
    public void start() {
        if (CheckInternetConnection.isConnected(mActivity)) {
            mActivity.getLoaderManager().initLoader(LOADER_STAMP, Bundle.EMPTY, this);
        }
    }

    /**
     * Creates the resolver with the service's location request, starts loading through a StampGeo
     * bound to it, and returns that same resolver to the caller.
     */
    public static LocationSettingsApiResolver initStampGeo(FragmentActivity activity) {
        // init google api client
        LocationSettingsApiResolver locationSettingsApiResolver = new LocationSettingsApiResolver(activity,
                StampGeoService.generateLocationRequest());

        // init all stamp data
        StampGeo stampGeo = new StampGeo(activity, locationSettingsApiResolver);
        stampGeo.start();

        return locationSettingsApiResolver;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case LOADER_STAMP:
                // Rows are ordered by parent_id, so stamps of one gadget sit together in
                // stampRadiusList.
                loader = new CursorLoader(mActivity, AppProvider.contentUriNoNotify("stamp_item"),
                        null, null, null, "parent_id");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_STAMP:
                // An empty cursor stops here: the list is not rebuilt, connectAndResolve is never
                // called, and run() does not follow.
                if (cursor.moveToFirst()) {
                    copyLocationsFromCursorToList(cursor);
                    addGadgetTitlesFromCursor();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void copyLocationsFromCursorToList(Cursor cursor) {
        // A fresh list replaces any earlier one on each load.
        stampRadiusList = new ArrayList<>(cursor.getCount());
        int columnIndexRadius = cursor.getColumnIndex("radius");
        int columnIndexLatitude = cursor.getColumnIndex("latitude");
        int columnIndexLongitude = cursor.getColumnIndex("longitude");
        int columnIndexInterval = cursor.getColumnIndex("interval_minutes");
        int columnIndexGadgetId = cursor.getColumnIndex("parent_id");
        int columnIndexId = cursor.getColumnIndex("_id");
        int columnIndexAccuracy = cursor.getColumnIndex("time_interval_accuracy");

        // do-while relies on the caller's moveToFirst having placed the cursor on a valid first
        // row.
        do {
            int gadgetId = cursor.getInt(columnIndexGadgetId);
            int id = cursor.getInt(columnIndexId);
            int interval = cursor.getInt(columnIndexInterval);
            String accuracy = cursor.getString(columnIndexAccuracy);
            String latitude = cursor.getString(columnIndexLatitude);
            String longitude = cursor.getString(columnIndexLongitude);

            StampRadius stampRadius = new StampRadius(cursor.getInt(columnIndexRadius),
                    latitude,
                    longitude,
                    interval,
                    gadgetId,
                    id,
                    accuracy);
            // get extra stamp locations as json string from cursor
            String locationsJson = CursorUtils.getString(cursor, "locations");
            // convert extra stamp locations from json
            Type stampExtraLocationListType = new TypeToken<RealmList<RealmStampLocation>>() {}.getType();
            RealmList<RealmStampLocation> stampExtraLocations =
                    new Gson().fromJson(locationsJson, stampExtraLocationListType);
            stampRadius.setLocations(stampExtraLocations);
            // set last update date
            long updatedAt = getUpdatedAt(gadgetId);
            stampRadius.setLastUpdate(updatedAt);

            stampRadiusList.add(stampRadius);
        } while (cursor.moveToNext());
    }

    private long getUpdatedAt(long gadgetId) {
        // Newest history row first (_id DESC), so moveToFirst reads the latest updated_at.
        Cursor cursorUpdatedAt = mActivity.getContentResolver().query(
                AppProvider.contentUriNoNotify("stamp_history_items"),
                null,
                "gadget_id = ?",
                new String[]{String.valueOf(gadgetId)},
                "_id DESC");
        long l;
        if (cursorUpdatedAt.moveToFirst()) {
            l = cursorUpdatedAt.getLong(cursorUpdatedAt.getColumnIndex("updated_at"));
        } else {
            l = -1;
        }
        cursorUpdatedAt.close();
        return l;
    }

    private void addGadgetTitlesFromCursor() {
        // Non-empty whenever reached from onLoadFinished, since at least one row was copied.
        if (!stampRadiusList.isEmpty()) {
            Cursor stampGadgetsCursor = mActivity.getContentResolver().query(AppProvider.contentUriNoNotify(
                            "gadget"),
                    new String[]{"_id", "key", "title"},
                    "key = ?",
                    new String[]{"stamp"},
                    "_id");

            if (stampGadgetsCursor != null) {
                int indexId = stampGadgetsCursor.getColumnIndex("_id");
                int indexTitle = stampGadgetsCursor.getColumnIndex("title");

                if (stampGadgetsCursor.moveToFirst()) {
                    do {
                        long gadgetId = stampGadgetsCursor.getLong(indexId);
                        String titleGadget = stampGadgetsCursor.getString(indexTitle);
                        // Every stamp with a matching gadget id gets the title; stamps whose
                        // gadget has no row keep their title unset.
                        for (StampRadius stampRadius : stampRadiusList) {
                            if (stampRadius.getGadgetId() == gadgetId) {
                                stampRadius.setTitleGadget(titleGadget);
                            }
                        }
                    } while (stampGadgetsCursor.moveToNext());
                }
                stampGadgetsCursor.close();
            }

            // connect google api client and run addGeofences() in run()
            mLocationSettingsApiResolver.connectAndResolve(this);
        }
    }

    // called by mLocationSettingsApiResolver after connectAndResolve()
    @Override
    public void run() {
        // save all geofences to Realm
        saveLocationsToRealm();

        // Starts whether or not the client is connected, and after the Realm transaction has
        // committed.
        StampGeoService.start(mActivity);

        // add all geofences
        GoogleApiClient googleApiClient = mLocationSettingsApiResolver.getGoogleApiClient();
        // Geofences are registered only on a connected client; disconnect below runs in every
        // case.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            addGeofences(googleApiClient, stampRadiusList);
        }

        // stop and disconnect google api client
        mLocationSettingsApiResolver.disconnect();
    }

    private void saveLocationsToRealm() {
        Realm realm = Realm.getDefaultInstance();
        // Deleting all stored locations and radii, then copying the new list, makes each run a
        // full replacement inside a single transaction.
        realm.beginTransaction();
        // remove all previous locations
        realm.delete(RealmStampLocation.class);
        realm.delete(StampRadius.class);
        // save new stampRadiusList to Realm
        realm.copyToRealm(stampRadiusList);
        realm.commitTransaction();
        realm.close();
    }

    private Geofence createGeofence(String id, Double latitude, Double longitude, int radius) {
        // Returns null when a coordinate is missing or the radius is not positive; callers skip
        // nulls. Registration covers both entering and leaving, with no expiry.
        return (latitude != null && longitude != null && radius > 0) ?
                new Geofence.Builder()
                        .setRequestId(String.valueOf(id))
                        .setCircularRegion(latitude, longitude, radius)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build()
                :
                null;
    }

    /**
     * Each stamp yields a main geofence keyed by its id plus one per extra location keyed
     * id_index; e.g. stamp 7 with two extras gives "7", "7_0" and "7_1".
     */
    private void addGeofences(GoogleApiClient googleApiClient, ArrayList<StampRadius> stampRadiusList) {
        // collect all geofences
        List<Geofence> geofenceList = new ArrayList<>();
        for (int i = 0; i < stampRadiusList.size(); i++) {
            StampRadius stampRadius = stampRadiusList.get(i);
            String latitude = stampRadius.getLatitude();
            String longitude = stampRadius.getLongitude();

            // parse and add main and extra locations
            try {
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                        && stampRadius.getRadius() > 0) {
                    // A non-numeric latitude or longitude makes parseDouble throw
                    // NumberFormatException, an IllegalArgumentException, so the catch below skips
                    // that stamp's extra locations as well.
                    Geofence mainGeofence = createGeofence(
                            String.valueOf(stampRadius.getId()),
                            Double.parseDouble(latitude),
                            Double.parseDouble(longitude),
                            stampRadius.getRadius());
                    if (mainGeofence != null) {
                        geofenceList.add(mainGeofence);
                    }
                }

                List<RealmStampLocation> extraLocations = stampRadius.getLocations();
                if (extraLocations != null) {
                    for (int j = 0; j < extraLocations.size(); j++) {
                        RealmStampLocation extraLocation = extraLocations.get(j);
                        // id = stamp id + _ + position in list
                        String id = stampRadius.getId() + "_" + j;
                        Geofence geofence = createGeofence(
                                id,
                                extraLocation.getLatitude(),
                                extraLocation.getLongitude(),
                                extraLocation.getRadius());
                        if (geofence != null) {
                            geofenceList.add(geofence);
                        }
                    }
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        // replace previously registered geofences
        PendingIntent pendingIntent = StampsGeofenceIntentService.getPendingIntent(mActivity);

        // Removal runs before the checks below, so an empty list or missing permission leaves no
        // geofences registered for this intent.
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, pendingIntent);

        // Without fine location permission, nothing is added, even though the old geofences were
        // already removed.
        if (!geofenceList.isEmpty() && ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    // Notification to trigger when the Geofence is created
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    // add prepared geofences
                    .addGeofences(geofenceList)
                    .build();

            try {
                PendingResult<Status> statusPendingResult = LocationServices.GeofencingApi.addGeofences(
                        googleApiClient,
                        geofencingRequest,
                        pendingIntent);

                // log the result
                statusPendingResult.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // The status is only logged; a failed add is not retried.
                        Log.e("StampService", "Geofence onResult(): " + status);
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
