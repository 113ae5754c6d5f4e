/*
 * Shows one stamp card gadget: two chained cursor loaders read the card's settings and its stamp
 * history from the app's content provider, and the fused location client tracks the device
 * position. onCreateView builds the location client, sends a stamp items network request and
 * starts the info loader. When the info loader finishes, it parses the card fields and stamp
 * locations, then starts the history loader. When the history loader finishes, it computes the
 * collected count and last update time, writes that time into the matching StampRadius in Realm,
 * and draws the views. While no location is stored, each delivered location reruns setupFooter,
 * which reads whatever the loaders have set so far; onResume connects the client and onPause
 * disconnects it.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.network.request.StampItemsRequest;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation;
import com.lannoren.appmakerstorenative.utils.AndroidIdDeviceParameter;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.realm.Realm;
import io.realm.RealmList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class StampMainFragment extends BaseAppFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Loader ids 2 and 3, dispatched in onCreateLoader and onLoadFinished; the history loader is
     * only started after the info loader delivers.
     */
    public static final int LOADER_STAMP_INFO = 2;
    public static final int LOADER_STAMP_HISTORY = LOADER_STAMP_INFO + 1;

    private String title;
    /**
     * Stamp count of the card, read from "quantity"; unlimited cards ignore it for completion.
     */
    private int totalStampsCount;
    /**
     * Number of uncleared history rows for this gadget.
     */
    private int collectedStampsCount;
    /**
     * Image for the last grid cell; photoUrl fills the other cells.
     */
    private String lastPhotoUrl;
    private String photoUrl;
    private String address;
    private String description;
    /**
     * "_id" of the stamp item row, used as the StampRadius key and passed to the stamp dialog.
     */
    private long id;
    private long mGadgetId;
    /**
     * Only one of token and session id is set, depending on the protection flag; the other stays
     * null and both are passed on as they are.
     */
    private String mToken;
    private String mSessionId;

    private RecyclerView rvStamps;
    private TextView tvTitle;
    private TextView tvNotInRadius;
    private Button btnAddStamp;
    private Button btnClearStamps;
    private CustomWebView tvDescription;
    private NumberProgressBar progressBar;
    private TextView tvCounter;
    private TextView tvTimer;
    private LinearLayout llTimer;
    private CountDownTimer mCountDownTimer;

    private boolean isUnlimited;
    /**
     * True once at least one stamp location exists; such cards hide the manual add button and use
     * the countdown.
     */
    private boolean isGeoStamp;
    private List<RealmStampLocation> mStampLocations;
    private long mIntervalMs;
    /**
     * Last stamp time in milliseconds; -1 until a history row supplies one.
     */
    private long mUpdatedAtMs = -1;
    private String issuedMessage;
    /**
     * When equal to "days", the countdown end is moved back to midnight.
     */
    private String accuracyInterval;
    /**
     * Null until a non-null fix arrives; setupFooter treats null as "position unknown".
     */
    private Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_stamp_main, container, false);
        // Needed so onCreateOptionsMenu is called and the history item appears.
        setHasOptionsMenu(true);

        // The client is only built here; it is connected in onResume, disconnected in onPause, and
        // its connection callback is onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();

        rvStamps = (RecyclerView) rootView.findViewById(R.id.rvStamps);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvNotInRadius = (TextView) rootView.findViewById(R.id.tvNotInRadius);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.progressBar);
        tvCounter = (TextView) rootView.findViewById(R.id.stamp_counter);
        tvDescription = (CustomWebView) rootView.findViewById(R.id.description);
        btnAddStamp = (Button) rootView.findViewById(R.id.button);
        btnClearStamps = (Button) rootView.findViewById(R.id.btnClearStamps);
        tvTimer = (TextView) rootView.findViewById(R.id.timer);
        llTimer = (LinearLayout) rootView.findViewById(R.id.linear_layout_timer);

        // Both buttons share onClick, which dispatches by view id.
        btnAddStamp.setOnClickListener(this);
        btnClearStamps.setOnClickListener(this);

        mGadgetId = GadgetParamBundle.getGadgetId(getArguments());

        // Toast when the fragment is opened right after a stamp was added
        boolean isStamp = GadgetParamBundle.getOpenStamp(getArguments());
        if (isStamp) {
            Toaster.showShort(getActivity(),
                    getActivity().getString(R.string.added_) + getActivity().getString(R.string._stamp));
        }

        // The network request and the local loader start together; the loader reads the provider,
        // not the response object.
        fetchStampItem();
        loadStampInfo();

        return rootView;
    }

    /**
     * initLoader reuses an existing loader with this id, so a recreated view gets the cached
     * cursor instead of a new query.
     */
    private void loadStampInfo() {
        getLoaderManager().initLoader(LOADER_STAMP_INFO, null, this);
    }

    //
    // GPS
    //
    @Override
    public void onConnected(Bundle bundle) {
        // Either fine or coarse permission is enough; without both, nothing is requested, the
        // location stays null and the not-in-radius text stays hidden.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // The last known fix is applied at once, so the footer updates before the first
            // periodic update; the value may be null.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            onLocationChanged(location);

            // Asks for updates about every 10 s and no more often than every 8 s at high accuracy;
            // they arrive in onLocationChanged.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(8000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    locationRequest, this);
        }
    }

    private void fetchStampItem() {
        // The protection flag decides whether the request is identified by the login token or by a
        // generated device id.
        if (RealmAppStatus.getInstance().isProtection()) {
            mToken = DataStore.LoginUser.getToken();
        } else {
            mSessionId = AndroidIdDeviceParameter.generateAndroidId(getActivity());
        }
        StampItemsRequest stampItemsRequest = new StampItemsRequest(getActivity(), mToken, mSessionId, mGadgetId);
        getSpiceManager().execute(stampItemsRequest, mRequestListener);
    }

    private RequestListener<Stamp> mRequestListener = new RequestListener<Stamp>() {
        @Override
        public void onRequestFailure(SpiceException e) {
        }

        @Override
        public void onRequestSuccess(Stamp response) {
        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // An id that matches no case returns null.
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_STAMP_INFO:
                // Selects the single card row whose parent_id is this gadget.
                cursorLoader = new CursorLoader(getActivity(),
                        AppProvider.contentUri("stamp_item"), null,
                        "parent_id = ?",
                        new String[]{String.valueOf(mGadgetId)}, null);
                break;

            case LOADER_STAMP_HISTORY:
                // Only uncleared rows are selected, newest first by _id, so the first row holds
                // the latest stamp time.
                cursorLoader = new CursorLoader(getActivity(),
                        AppProvider.contentUri("stamp_history_items"), null,
                        "gadget_id = ? AND is_cleared = ?",
                        new String[]{String.valueOf(mGadgetId), String.valueOf(0)},
                        "_id DESC");
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_STAMP_INFO:
                // With an empty cursor, the fields keep their earlier values, but the history
                // loader is still started.
                if (data.moveToFirst()) {
                    title = data.getString(data.getColumnIndex("title"));
                    description = data.getString(data.getColumnIndex("description"));
                    photoUrl = Image.getDeviceSizeColumnUrlImage(data, getActivity(),
                            "photo1_", "original");
                    lastPhotoUrl = Image.getDeviceSizeColumnUrlImage(data, getActivity(),
                            "photo2_", "original");
                    totalStampsCount = data.getInt(data.getColumnIndex("quantity"));
                    id = data.getInt(data.getColumnIndex("_id"));
                    // Converts minutes to milliseconds, e.g. 90 minutes gives 5,400,000 ms.
                    mIntervalMs = data.getLong(data.getColumnIndex("interval_minutes")) * 60 * 1000;
                    accuracyInterval = data.getString(data.getColumnIndex("time_interval_accuracy"));
                    issuedMessage = data.getString(data.getColumnIndex("issued_message"));
                    address = CursorUtils.getString(data, "address");
                    int radius = data.getInt(data.getColumnIndex("radius"));
                    String lat = CursorUtils.getString(data, "latitude");
                    String lng = CursorUtils.getString(data, "longitude");
                    // Unlimited only when the column holds exactly the string "true".
                    isUnlimited = CursorUtils.getString(data, "is_unlimited").equals("true");

                    String locations = CursorUtils.getString(data, "locations");
                    // The locations JSON is parsed into a list; a null or missing value gives
                    // null, which is replaced by an empty list.
                    Type listType = new TypeToken<RealmList<RealmStampLocation>>(){}.getType();
                    mStampLocations = new Gson().fromJson(locations, listType);
                    if (mStampLocations == null) {
                        mStampLocations = new RealmList<>();
                    }

                    // The card's own coordinates are added as one more location, with the card's
                    // radius, address and title.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                        RealmStampLocation mainLocation = new RealmStampLocation(
                                radius,
                                Double.valueOf(lat),
                                Double.valueOf(lng),
                                address,
                                title);
                        mStampLocations.add(mainLocation);
                    }

                    // Any location, from the JSON or the card's coordinates, makes this a geo
                    // stamp.
                    if (!mStampLocations.isEmpty()) {
                        isGeoStamp = true;
                    }
                }

                // Chained here so the history loader runs with the item id already set for the
                // Realm update.
                getLoaderManager().initLoader(LOADER_STAMP_HISTORY, null, this);

                break;

            case LOADER_STAMP_HISTORY:
                if (data.moveToFirst()) {
                    // updated_at is stored in seconds; multiplying by 1000L turns it into
                    // milliseconds without int overflow.
                    collectedStampsCount = data.getCount();
                    mUpdatedAtMs = data.getInt(data.getColumnIndex("updated_at")) * 1000L;

                } else {
                    collectedStampsCount = 0;

                    // No uncleared stamps: take the last update time from the whole history
                    Cursor cursorUpdatedAt = getActivity().getContentResolver().query(
                            AppProvider.contentUriNoNotify("stamp_history_items"),
                            null,
                            "gadget_id = ?",
                            new String[]{String.valueOf(mGadgetId)},
                            "_id DESC");

                    if (cursorUpdatedAt.moveToFirst()) {
                        long updatedAt = cursorUpdatedAt.getLong(
                                cursorUpdatedAt.getColumnIndex("updated_at"));
                        mUpdatedAtMs = updatedAt * 1000L;
                    }

                    cursorUpdatedAt.close();
                }

                // Copies the last update time, back in seconds, onto the StampRadius whose id
                // equals the item id; nothing happens if none exists.
                getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        StampRadius stampRadius = realm.where(StampRadius.class)
                                .equalTo("id", id)
                                .findFirst();

                        if (stampRadius != null) {
                            stampRadius.setLastUpdate(mUpdatedAtMs / 1000);
                        }
                    }
                });
                setViews();
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the change from no stored location triggers a redraw; later fixes just replace the
        // field and are read on the next setupFooter call.
        boolean needSetupViews = mCurrentLocation == null;
        mCurrentLocation = location;
        if (needSetupViews) {
            setupFooter();
        }
    }

    private void setViews(){
        CheckInternetConnection.isConnected(getActivity());

        tvTitle.setText(title);

        // The image grid is used only for limited cards of at most 10 stamps; the others get
        // counter text in setupFooter.
        if (totalStampsCount <= 10 && !isUnlimited) {
            ArrayList<String> arrayListUrl = new ArrayList<>(totalStampsCount);
            for (int i = 0; i < totalStampsCount; i++) {
                // E.g. with 3 stamps and a last photo, the cells are photo, photo, last photo;
                // without a last photo, all three are photo.
                if (i + 1 == totalStampsCount && lastPhotoUrl != null) {
                    arrayListUrl.add(lastPhotoUrl);
                } else {
                    arrayListUrl.add(photoUrl);
                }
            }

            rvStamps.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The adapter receives the collected count alongside the URLs.
            StampDataAdapter adapter = new StampDataAdapter(getActivity(), arrayListUrl, collectedStampsCount);
            rvStamps.setAdapter(adapter);
            rvStamps.setNestedScrollingEnabled(false);
        }

        setupFooter();
    }

    /**
     * Unlimited stamps can never be fully collected.
     * @return true if the user has the required count of stamps and the stamp is not unlimited.
     */
    private boolean allStampsAreCollected() {
        // E.g. 5 of 5 collected gives true and 4 of 5 gives false; unlimited cards always give
        // false.
        return collectedStampsCount >= totalStampsCount && !isUnlimited;
    }

    @SuppressWarnings("all")
    private RealmStampLocation getStampInRadius() {
        // Returns null when there is no fix or no location to test.
        if (mCurrentLocation == null || mStampLocations == null || mStampLocations.isEmpty()) {
            return null;
        }

        // Returns the first match in list order, not the closest one.
        for (RealmStampLocation stampLocation : mStampLocations) {
            boolean isInRadius = StampGeoService.isLocationInRadius(
                    mCurrentLocation,
                    stampLocation.getLatitude(),
                    stampLocation.getLongitude(),
                    stampLocation.getRadius()
            );

            if (isInRadius) {
                return stampLocation;
            }
        }

        return null;
    }

    /**
     * Chooses the location whose address appears in the not-in-radius text.
     */
    private RealmStampLocation getNearestLocationWithAddress() {
        if (mStampLocations == null || mStampLocations.isEmpty()) {
            return null;
        }

        // Without a fix, the first location with a non-empty address is taken, in list order.
        if (mCurrentLocation == null) {
            for (RealmStampLocation stampLocation : mStampLocations) {
                if (!TextUtils.isEmpty(stampLocation.getAddress())) {
                    return stampLocation;
                }
            }

            return null;
        }

        Float minDistance = Float.MAX_VALUE;
        // Starts from the first element even if it has no address, so that element is returned
        // when no addressed location yields a distance.
        RealmStampLocation resultLocation = mStampLocations.get(0);

        for (RealmStampLocation stampLocation : mStampLocations) {
            if (!TextUtils.isEmpty(stampLocation.getAddress())) {
                Float distance = StampGeoService.getDistanceToUserLocation(
                        mCurrentLocation,
                        stampLocation.getLatitude(),
                        stampLocation.getLongitude()
                );

                // A null distance is skipped.
                if (distance != null && distance < minDistance) {
                    minDistance = distance;
                    resultLocation = stampLocation;
                }
            }
        }

        return resultLocation;
    }

    private void setupFooter() {
        RealmStampLocation inRadiusLocation = getStampInRadius();
        boolean isInRadius = inRadiusLocation != null;

        // "Not in radius" is shown only when the current location is known.
        if (mCurrentLocation == null || isInRadius || !isGeoStamp) {
            tvNotInRadius.setVisibility(View.GONE);

        } else {
            // When this returns null, the text view keeps its current text and visibility.
            RealmStampLocation stampLocation = getNearestLocationWithAddress();
            if (stampLocation != null) {
                String notInRadiusAdditions = getString(R.string.not_in_radius)
                        + " <b>" + stampLocation.getAddress() + "</b>";

                tvNotInRadius.setText(Html.fromHtml(notInRadiusAdditions));
                tvNotInRadius.setVisibility(View.VISIBLE);
            }
        }

        // The counter replaces the grid in exactly the cases the grid is skipped; unlimited cards
        // show a bare count, the rest show collected and total through the string resource.
        if (totalStampsCount > 10 || isUnlimited) {
            tvCounter.setVisibility(View.VISIBLE);
            if (isUnlimited) {
                tvCounter.setText(String.valueOf(collectedStampsCount));
            } else {
                tvCounter.setText(getString(R.string.stamp_counter, collectedStampsCount, totalStampsCount));
            }
        } else {
            tvCounter.setVisibility(View.GONE);
        }

        if (isUnlimited) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Progress is measured out of the total, e.g. 3 of 8 fills 3/8 of the bar.
            progressBar.setMax(totalStampsCount);
            progressBar.setProgress(collectedStampsCount);
        }

        if (description != null) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.loadData(description);
        }

        // The manual add button is shown only for cards that are not geo stamps and not yet
        // complete.
        if (isGeoStamp || allStampsAreCollected()) {
            btnAddStamp.setVisibility(View.GONE);
        } else {
            btnAddStamp.setVisibility(View.VISIBLE);
        }

        // Clearing is offered once an unlimited card has any stamp, or once a limited card is
        // complete.
        if ((isUnlimited && collectedStampsCount > 0) || allStampsAreCollected()) {
            btnClearStamps.setVisibility(View.VISIBLE);
        } else {
            btnClearStamps.setVisibility(View.GONE);
        }

        // tvDescription may already show the description; once all stamps
        // are collected it is replaced by the issued message.
        if (allStampsAreCollected() && issuedMessage != null && tvDescription != null) {
            tvDescription.loadData(issuedMessage);
        }

        // The countdown runs only for an incomplete geo stamp while the device is inside a stamp
        // radius.
        if (isGeoStamp && !allStampsAreCollected() && isInRadius) {
            enableTimer();
        }
    }

    private void enableTimer() {
        // E.g. last stamp at 10:00 with a 60 minute interval gives an end time of 11:00; with
        // mUpdatedAtMs still -1, the end lies long in the past.
        long finishTime = mUpdatedAtMs + mIntervalMs;

        // Hours, minutes and seconds are zeroed, so an end time of 18:30 becomes 00:00 of the same
        // day, which makes the wait shorter.
        if ("days".equals(accuracyInterval)) {
            Calendar updatedAtCalend = Calendar.getInstance();
            updatedAtCalend.setTimeInMillis(finishTime);
            updatedAtCalend.set(Calendar.HOUR_OF_DAY, 0);
            updatedAtCalend.set(Calendar.MINUTE, 0);
            updatedAtCalend.set(Calendar.SECOND, 0);
            finishTime = updatedAtCalend.getTimeInMillis();
        }

        Calendar calendar = Calendar.getInstance();
        // Milliseconds of the current time are dropped before the comparison.
        calendar.set(Calendar.MILLISECOND, 0);
        long currentTimeMs = calendar.getTimeInMillis();

        Log.d("Stamp", "updateAt " + mUpdatedAtMs + ", intervalMillis " + mIntervalMs + ", currentTime " + currentTimeMs);

        if (finishTime > currentTimeMs) {
            llTimer.setVisibility(View.VISIBLE);

            // Cancels any previous countdown so that only one timer updates tvTimer.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            // The timer counts the remaining milliseconds down in ticks of 1 s.
            mCountDownTimer = new CountDownTimer(finishTime - currentTimeMs, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    setTimer(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // The fragment may be detached by the time the countdown ends, so no views are
                    // touched then.
                    if (!isAdded()) {
                        return;
                    }

                    llTimer.setVisibility(View.GONE);
                    onTimerFinished();
                }
            }.start();

        } else {
            // If the interval has already passed, the finish action runs at once without showing
            // the timer.
            onTimerFinished();
        }
    }

    private void onTimerFinished() {
        // The same action runs at the end of the countdown or at once when no wait is left.
        StampGeoService.start(getActivity());
    }

    private void setTimer(long millisUntilFinished) {
        // E.g. 3,725,000 ms gives 3725 s, then 1 h with 125 s left, then 2 min and 5 s, shown as
        // "01:02:05"; hours are not capped, so 100 h prints as "100".
        int seconds = (int) (millisUntilFinished / 1000);

        int hours = seconds / 3600;
        seconds = seconds - hours * 3600;
        int minutes = seconds / 60;
        seconds = seconds - minutes * 60;

        String hourS;

        if (hours < 10) {
            hourS = "0" + hours;
        } else {
            hourS = String.valueOf(hours);
        }

        String minuteS;

        if (minutes < 10) {
            minuteS = "0" + minutes;
        } else {
            minuteS = String.valueOf(minutes);
        }

        String secondS;

        if (seconds < 10) {
            secondS = "0" + seconds;
        } else {
            secondS = String.valueOf(seconds);
        }

        tvTimer.setText(hourS + ":" + minuteS + ":" + secondS);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stamp_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Opens the history for this gadget in place of the container, with a back stack entry
            // so Back returns here.
            case R.id.stamp_history:
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, StampHistoryFragment.newInstance(mGadgetId))
                        .addToBackStack("stamp").commit();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // The add and clear buttons open the same dialog and differ only in the clear
                // flag.
                showStampsDialog(false);
                break;

            case R.id.btnClearStamps:
                showStampsDialog(true);
                break;
        }
    }

    private void showStampsDialog(boolean clear) {
        // The dialog receives the same token or session id as the network request, plus the gadget
        // id and the item id.
        StampCreateDialogFragment stampCreateDialogFragment = StampCreateDialogFragment.newInstance(mToken, mSessionId, mGadgetId, id, clear);
        stampCreateDialogFragment.show(getFragmentManager(), "stamp");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects on every resume; onPause reverses this, so location updates arrive only while
        // the fragment is resumed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Does anything only while connected; it removes location updates before disconnecting.
     */
    public void disconnect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disconnect();
    }
}
