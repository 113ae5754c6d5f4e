package com.lannoren.appmakerstorenative.utils.mapnavigator;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes of a directions answer (Google Directions JSON), each as the points of its overview
 * polyline.
 */
public class Directions {

    private final List<List<LatLng>> mRoutes = new ArrayList<>();

    public Directions(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        // Any status other than OK is thrown as a JSONException, so callers handle a single error
        // type.
        if (!"OK".equals(answer.getString("status"))) {
            throw new JSONException("directions status " + answer.getString("status"));
        }
        JSONArray routes = answer.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            mRoutes.add(decodePolyline(routes.getJSONObject(i).getJSONObject("overview_polyline").getString("points")));
        }
    }

    public List<List<LatLng>> getRoutes() {
        return mRoutes;
    }

    /**
     * Google's encoded polyline: per point, the latitude and longitude deltas in 1e-5 degrees, each
     * zig-zag signed and written in 5-bit chunks offset by 63.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            // Index 0 holds the latitude delta and index 1 the longitude delta.
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: a set low bit means negative. Example: a result of 3 gives ~1
                // = -2, and a result of 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Coordinates add up as whole 1e-5 degrees. Example: 3850000 becomes 38.5.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
