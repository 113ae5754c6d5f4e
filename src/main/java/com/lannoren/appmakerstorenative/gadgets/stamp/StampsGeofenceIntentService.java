package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the stamp zones' geofence transitions: entering a zone starts StampGeoService, which
 * issues the stamp once the user's location is inside the zone.
 */
public class StampsGeofenceIntentService extends IntentService {

    public StampsGeofenceIntentService() {
        super("StampsGeofenceIntentService");
    }

    /**
     * Same request code and Intent on every call, so all geofences share one PendingIntent. It is
     * mutable because Play services adds the geofence event to it.
     */
    public static PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, StampsGeofenceIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Only entering a zone starts the service. Errors, dwell and exit events are ignored, and
        // StampGeoService stops itself once outside every zone.
        if (!event.hasError() && event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            StampGeoService.start(this);
        }
    }
}
