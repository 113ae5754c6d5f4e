// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps;

/** Stand-in for Google Play Services maps (not served for the support library): map-ready callback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
