// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Stand-in for Google Play Services maps: a line shown as a thin view on the map view. */
public final class Polyline {
    private final List<LatLng> mPoints;
    private final View mView;

    public Polyline(List<LatLng> points, View view) {
        mPoints = points;
        mView = view;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void remove() {
        ((ViewGroup) mView.getParent()).removeView(mView);
    }
}
