// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for Google Play Services maps: a camera move, here the bounds to show. */
public final class CameraUpdate {
    final LatLngBounds mBounds;

    CameraUpdate(LatLngBounds bounds) {
        mBounds = bounds;
    }
}
