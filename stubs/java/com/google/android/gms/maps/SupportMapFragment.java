// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Services maps' SupportMapFragment (only AndroidX-based maps versions are
 * served). The map view is a plain FrameLayout on which GoogleMap shows its markers and lines as
 * child views; no tiles are drawn.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mapView.setBackgroundColor(0xFFB3D9A0);
        mMap = new GoogleMap(mapView);
        deliver();
        return mapView;
    }

    /** Delivers the map on the main thread once this fragment's view exists, as Play Services does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mPending.add(callback);
        if (mMap != null) {
            deliver();
        }
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (isAdded() && !mPending.isEmpty()) {
                    mPending.remove(0).onMapReady(mMap);
                }
            }
        });
    }
}
