// Stand-in for Google Play Services maps (a renderer; only AndroidX-based versions are served): no tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stand-in for Google Play Services maps' GoogleMap, a renderer: markers and polylines become child
 * views of the map view (a marker view's click is the marker tap), the camera keeps the last bounds,
 * and the my-location layer takes its fixes from the device's LocationManager.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final ViewGroup mView;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMyLocationChangeListener mMyLocationListener;
    private LatLngBounds mCameraBounds;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mMyLocationListener != null) {
                mMyLocationListener.onMyLocationChange(location);
            }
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

    GoogleMap(ViewGroup view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        View view = new View(mView.getContext());
        view.setBackgroundColor(0xFFD32F2F);
        view.setLayoutParams(new ViewGroup.LayoutParams(24, 24));
        final Marker marker = new Marker(options, view);
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    // Its result is ignored; the real map, on false, opens the info window and
                    // centres the marker.
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mView.addView(view);
        place(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        View view = new View(mView.getContext());
        view.setBackgroundColor(options.getColor());
        // A full-width bar 4 px high, not a line through the points.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));
        Polyline polyline = new Polyline(options.getPoints(), view);
        view.setTag(polyline);
        mView.addView(view);
        return polyline;
    }

    /** Moves the camera at once: each marker view is placed by its position within the bounds. */
    public void animateCamera(CameraUpdate update) {
        mCameraBounds = update.mBounds;
        for (int i = 0; i < mView.getChildCount(); i++) {
            if (mView.getChildAt(i).getTag() instanceof Marker) {
                place((Marker) mView.getChildAt(i).getTag());
            }
        }
    }

    private void place(Marker marker) {
        if (mCameraBounds != null) {
            LatLng p = marker.getPosition();
            double width = mCameraBounds.northeast.longitude - mCameraBounds.southwest.longitude;
            double height = mCameraBounds.northeast.latitude - mCameraBounds.southwest.latitude;
            View view = marker.getView();
            view.setTranslationX((float) (width == 0 ? 0.5 : (p.longitude - mCameraBounds.southwest.longitude) / width) * mView.getWidth());
            // Latitude maps linearly, unlike the real map's Mercator projection.
            view.setTranslationY((float) (height == 0 ? 0.5 : (mCameraBounds.northeast.latitude - p.latitude) / height) * mView.getHeight());
        }
    }

    /** Removes every marker and line from the map. */
    public void clear() {
        mView.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationListener = listener;
    }

    /** Needs a location permission, like the real layer. */
    public void setMyLocationEnabled(boolean enabled) throws SecurityException {
        LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(mLocationListener);
        if (enabled) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener, Looper.getMainLooper());
        }
    }
}
