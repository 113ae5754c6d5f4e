/*
 * Shows a map route to either one coordinate pair passed in the intent or to the located items of
 * a gadget. The flow runs from onResume, which requests the map, to onMapReady, which starts a
 * cursor loader, to onLoadFinished, which turns rows into items and calls setUpMap. setUpMap
 * places markers and, once location permission is granted, waits for the first location fix. In
 * gadget mode it then zooms to fit the user and the first item. Otherwise it draws a route through
 * Navigator. Markers map to items so that a tap opens a popup fragment.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore.InformationGadgetItem;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.mapnavigator.Directions;
import com.lannoren.appmakerstorenative.utils.mapnavigator.Navigator;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouteActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ALL_ITEMS = 8;
    private static final String PARAM_GADGET_ID = "gadget_id";
    public static final String ARG_LONGITUDE = "longitude";
    public static final String ARG_LATITUDE = "latitude";

    public static int REQUEST_CODE = 33;

    /**
     * Null until onMapReady, so every method that draws markers or routes must run after that
     * callback.
     */
    private GoogleMap mMap;
    private Navigator mNavigator;
    private LatLng mCurrentLatLng;
    /**
     * Starts from the intent extras; in gadget mode setUpMap replaces it with the first loaded
     * item's coordinates.
     */
    private LatLng mDestinationLocation;
    /**
     * Cached action bar height in pixels, used as the padding when the camera fits the route
     * bounds; 0 means not yet read.
     */
    private int mActionBarSize;
    private long mGadgetId;
    /**
     * Rebuilt on each load finish; holds only rows whose latitude or longitude is not "0".
     */
    private ArrayList<InformationGadgetItem> mItemsWithCoordinates;
    /**
     * Filled by setUpMap so onMarkerClick can find the item behind a tapped marker; markers added
     * for the user's location or a lone destination are not in it.
     */
    private Map<Marker, InformationGadgetItem> mMarkerToItemMap = new HashMap<>();

    public static void start(Context context, double longtitude, double latitude) {
        Intent intent = new Intent(context, RouteActivity.class);
        intent.putExtra(ARG_LONGITUDE, longtitude);
        intent.putExtra(ARG_LATITUDE, latitude);
        context.startActivity(intent);
    }

    public static void start(Context context, long gadgetId) {
        Intent intent = new Intent(context, RouteActivity.class);
        intent.putExtra(PARAM_GADGET_ID, gadgetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_route);

        checkArguments();
    }

    /**
     * A missing gadget id reads as 0, which selects the single-destination mode; missing
     * coordinates read as 0, giving a destination of (0, 0).
     */
    private void checkArguments() {
        Intent intent = getIntent();
        mGadgetId = intent.getLongExtra(PARAM_GADGET_ID, 0);
        double lat = intent.getDoubleExtra(ARG_LATITUDE, 0);
        double lng = intent.getDoubleExtra(ARG_LONGITUDE, 0);
        mDestinationLocation = new LatLng(lat, lng);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    /**
     * Uses the last location fix as origin, so before the first fix mCurrentLatLng is null and
     * showPathFromMyLocationTo returns without doing anything.
     */
    public void route(double latitude, double longtitude) {
        LatLng dest = new LatLng(latitude, longtitude);
        showPathFromMyLocationTo(mCurrentLatLng, dest);
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Request the map from the SupportMapFragment; it arrives in onMapReady.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        getSupportLoaderManager().initLoader(LOADER_ALL_ITEMS, Bundle.EMPTY, this);
    }

    private void setUpMap() {
        // Gadget mode needs a positive id and at least one loaded item; otherwise the intent
        // coordinates are used.
        if (mGadgetId > 0 && mItemsWithCoordinates != null && !mItemsWithCoordinates.isEmpty()) {
            for (InformationGadgetItem item : mItemsWithCoordinates) {
                LatLng currentLatLng = new LatLng(item.getLatitude(), item.getLongitude());
                Marker marker = addMarker(currentLatLng);
                mMarkerToItemMap.put(marker, item);
            }

            mMap.setOnMarkerClickListener(this);

            // The first row in cursor order becomes the zoom target for gadget mode.
            InformationGadgetItem item = mItemsWithCoordinates.get(0);
            mDestinationLocation = new LatLng(item.getLatitude(), item.getLongitude());
        } else {
            addMarker(mDestinationLocation);
        }

        // Request code 0 here must match the check in onRequestPermissionsResult, which reruns
        // setUpMap when access is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    addMarker(mCurrentLatLng);

                    // Gadget mode only zooms to show the user and the first item;
                    // single-destination mode draws a route.
                    if (mGadgetId > 0) {
                        MapUtils.zoomToFitAllMarkers(mMap, getActionBarSize(), mCurrentLatLng, mDestinationLocation);
                    } else {
                        route(mDestinationLocation.latitude, mDestinationLocation.longitude);
                    }

                    // The listener removes itself, so the zoom or route happens once, on the first
                    // fix only.
                    mMap.setOnMyLocationChangeListener(null);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the map is not ready yet, there is nothing to redraw, and setUpMap will run later
        // from onLoadFinished.
        if (requestCode != 0 || mMap == null) {
            return;
        }
        // A grant of either the fine or the coarse permission is enough to redo the setup.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                // Markers are rebuilt by setUpMap, so the earlier ones are dropped first.
                mMap.clear();
                mMarkerToItemMap.clear();
                setUpMap();
                return;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        InformationGadgetItem item = mMarkerToItemMap.get(marker);
        if (item != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.expandable_show, R.anim.expandable_hide,
                            R.anim.expandable_show, R.anim.expandable_hide)
                    .replace(R.id.flContainer, MapPopupFragment.newInstance(item))
                    .addToBackStack(null)
                    .commit();
        }
        return false;
    }

    private Marker addMarker(LatLng currentLatLng) {
        return mMap.addMarker(new MarkerOptions().position(currentLatLng).anchor(0.5f, 1));
    }

    /**
     * The zoom runs at once with both endpoints and does not wait for Navigator's path result; the
     * spinner is hidden only when the path listener fires.
     */
    private void showPathFromMyLocationTo(LatLng origin, LatLng dest) {
        if (origin == null || dest == null) {
            return;
        }

        setSupportProgressBarIndeterminateVisibility(true);

        // Removes the previous Navigator's polylines so that repeated routes do not stack on the
        // map.
        clearOldRoutes();

        mNavigator = new Navigator(origin, dest);
        mNavigator.setOnPathSetListener(new Navigator.OnPathSetListener() {
            @Override
            public void onPathSetListener(Directions directions) {
                setSupportProgressBarIndeterminateVisibility(false);
            }
        });
        mNavigator.findDirectionsAndShow(mMap, false);

        MapUtils.zoomToFitAllMarkers(mMap, getActionBarSize(), origin, dest);
    }

    private void clearOldRoutes() {
        if (mNavigator != null) {
            for (Polyline polyline : mNavigator.getPathLines()) {
                polyline.remove();
            }
        }
    }

    /**
     * Reads the theme's actionBarSize attribute once. If the theme gives 0, the lookup repeats on
     * every call.
     */
    private int getActionBarSize() {
        if (mActionBarSize == 0) {
            int[] abSzAttr = new int[]{android.R.attr.actionBarSize};
            TypedArray a = getTheme().obtainStyledAttributes(abSzAttr);
            mActionBarSize = (int) a.getDimension(0, 0);
            a.recycle();
        }
        return mActionBarSize;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> result = null;

        switch (id) {
            case LOADER_ALL_ITEMS:
                // Selects the gadget's items from the information view whose latitude or longitude
                // is not "0". For example, a row at (0, 12.5) is kept, while a row at (0, 0) is
                // dropped.
                result = new CursorLoader(this, AppProvider.contentUriGroupBy("information_with_tags_view", "_id"), InformationMainFragment.LIST_PROJECTION,
                        "information_item_root_id=? AND (information_item_latitude IS NOT ? OR information_item_longitude IS NOT ?)",
                        new String[]{String.valueOf(mGadgetId), "0", "0"}, null);
                break;
        }

        return result;
    }

    /**
     * Copies the listed columns into a new item; the photo gets only its original URL, and the
     * gadget id comes from the activity.
     */
    private InformationGadgetItem getItemFromCursor(Cursor data) {
        long id = CursorUtils.getLong(data, "_id");
        double latitude = CursorUtils.getDouble(data, "information_item_latitude");
        double longitude = CursorUtils.getDouble(data, "information_item_longitude");
        String title = CursorUtils.getString(data, "information_item_title");
        String description = CursorUtils.getString(data, "information_item_description");
        String photoOriginal = CursorUtils.getString(data, "information_item_photo_original");
        String address = CursorUtils.getString(data, "information_item_address");

        InformationGadgetItem result = new InformationGadgetItem();

        result.setGadgetId(mGadgetId);
        result.setId(id);
        result.setTitle(title);
        result.setDescription(description);
        Image image = new Image();
        image.setOriginal(photoOriginal);
        result.setPhoto(image);
        result.setLatitude(latitude);
        result.setLongitude(longitude);
        result.setAddress(address);

        return result;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ALL_ITEMS:
                mItemsWithCoordinates = new ArrayList<>(data.getCount());

                // An empty cursor leaves the list empty, so setUpMap falls back to the intent
                // destination.
                if (data.moveToFirst()) {
                    do {
                        mItemsWithCoordinates.add(getItemFromCursor(data));
                    } while (data.moveToNext());
                }

                setUpMap();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Utility class to zoom MapView to its content
     */
    private static class MapUtils {
        /**
         * LatLngBounds.Builder.build throws IllegalStateException when no point was included.
         * Camera bounds updates also throw it if the map has not been laid out. Both cases are
         * logged, and the camera is left unchanged.
         */
        public static void zoomToFitAllMarkers(GoogleMap map, int padding, LatLng ... coordinates) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLngPoint : coordinates) {
                builder.include(latLngPoint);
            }
            try {
                final LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                map.animateCamera(cu);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
