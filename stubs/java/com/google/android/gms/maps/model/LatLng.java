// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps.model;

/** Stand-in for Google Play Services maps: a point in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Unlike the real class, latitude isn't clamped nor longitude wrapped.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
