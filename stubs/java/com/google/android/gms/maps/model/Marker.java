// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps.model;

import android.view.View;

/** Stand-in for Google Play Services maps: a marker shown as a small view on the map view. */
public final class Marker {
    private final MarkerOptions mOptions;
    private final View mView;

    public Marker(MarkerOptions options, View view) {
        mOptions = options;
        mView = view;
        view.setContentDescription(options.mSnippet == null ? options.mTitle : options.mTitle + "\n" + options.mSnippet);
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public View getView() {
        return mView;
    }
}
