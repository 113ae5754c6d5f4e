/*
 * Waits for the map, then loads the gadget's locations through a CursorLoader and adds one marker
 * per row while widening a bounds builder, and finally animates the camera over all the markers.
 * The order matters: the loader only starts in onMapReady, so onLoadFinished can use mMap without
 * a null check. The gadget id comes from the fragment arguments, which are handed to the loader as
 * its args.
 */
package com.lannoren.appmakerstorenative.gadgets.about_us;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map tab: one marker (title, address) per location of the gadget, framed together.
 */
public class AboutUsMapFragment extends SupportMapFragment implements OnMapReadyCallback, LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_LOCATIONS = 1;

    /**
     * Assigned in onMapReady, before the loader that uses it is started.
     */
    private GoogleMap mMap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is requested asynchronously; the loader waits for onMapReady.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The fragment arguments are passed as loader args, so onCreateLoader can read the gadget
        // id from them.
        getLoaderManager().initLoader(LOADER_LOCATIONS, getArguments(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the location rows whose parent id equals this gadget's id.
        return new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("about_us_location_by_gadget_id"), null,
                "about_us_item_parent_id = ?", new String[]{Long.toString(GadgetParamBundle.getGadgetId(args))}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // An empty cursor adds no markers and leaves the camera where it is. It also never calls
        // bounds.build(), which throws when no point was included.
        if (data.moveToFirst()) {
            do {
                LatLng position = new LatLng(CursorUtils.getDouble(data, "about_us_locations_latitude"),
                        CursorUtils.getDouble(data, "about_us_locations_longitude"));
                mMap.addMarker(new MarkerOptions().position(position)
                        .title(CursorUtils.getString(data, "about_us_locations_title"))
                        .snippet(CursorUtils.getString(data, "about_us_locations_address")));
                bounds.include(position);
            } while (data.moveToNext());
            // A padding of 0 lets the markers reach the map's edges.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        }
    }

    /**
     * Nothing keeps the cursor after onLoadFinished, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
