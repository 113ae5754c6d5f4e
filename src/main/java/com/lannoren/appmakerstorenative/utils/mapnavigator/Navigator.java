/*
 * findDirectionsAndShow builds a request URL from the stored endpoints and fetches and parses the
 * answer off the main thread. It then posts back to the main thread to draw the routes and notify
 * the listener. Drawn polylines are kept in mPathLines across calls, so callers can reach them
 * through getPathLines.
 */
package com.lannoren.appmakerstorenative.utils.mapnavigator;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fetches driving directions between two points from the directions web service (Google's, or the
 * server in the system property "ams.directions.url") and draws them on a map.
 */
public class Navigator {

    public interface OnPathSetListener {
        void onPathSetListener(Directions directions);
    }

    /**
     * Default base address, used when the ams.directions.url system property is not set.
     */
    private static final String DIRECTIONS_SERVER = "https://maps.googleapis.com";

    private final LatLng mOrigin;
    private final LatLng mDestination;
    private OnPathSetListener mListener;
    /**
     * Each drawn route is appended here; getPathLines hands out this same list, not a copy.
     */
    private final List<Polyline> mPathLines = new ArrayList<>();

    public Navigator(LatLng origin, LatLng destination) {
        mOrigin = origin;
        mDestination = destination;
    }

    public void setOnPathSetListener(OnPathSetListener listener) {
        mListener = listener;
    }

    public Iterable<Polyline> getPathLines() {
        return mPathLines;
    }

    /**
     * Asks on a worker thread; the lines (every route with alternatives, else the first) are drawn
     * and the listener told on the main thread. A failed request draws nothing.
     */
    public void findDirectionsAndShow(final GoogleMap map, final boolean alternatives) {
        // Locale.US keeps a dot as the decimal separator, and %f writes six decimals, so origin
        // 48.8566, 2.3522 becomes origin=48.856600,2.352200. %b writes true or false.
        final String url = String.format(Locale.US, "%s/maps/api/directions/json?origin=%f,%f&destination=%f,%f&mode=driving&alternatives=%b",
                System.getProperty("ams.directions.url", DIRECTIONS_SERVER), mOrigin.latitude, mOrigin.longitude,
                mDestination.latitude, mDestination.longitude, alternatives);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This call blocks, which is why it runs on a worker thread; a new client is
                    // created for each request.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // A status other than OK makes Directions throw a JSONException, which lands
                    // in the catch below with nothing drawn.
                    final Directions directions = new Directions(response.body().string());
                    // Map drawing has to happen on the main thread, so the parsed result is posted
                    // to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showPath(map, directions, alternatives);
                        }
                    });
                } catch (Exception e) {
                    Log.e("Navigator", "directions failed", e);
                }
            }
        }).start();
    }

    private void showPath(GoogleMap map, Directions directions, boolean alternatives) {
        for (List<LatLng> route : directions.getRoutes()) {
            mPathLines.add(map.addPolyline(new PolylineOptions().addAll(route).color(Color.BLUE)));
            // Without alternatives, only the first route is drawn.
            if (!alternatives) {
                break;
            }
        }
        // The listener is told even when no route was drawn, for example when the routes array is
        // empty.
        if (mListener != null) {
            mListener.onPathSetListener(directions);
        }
    }
}
