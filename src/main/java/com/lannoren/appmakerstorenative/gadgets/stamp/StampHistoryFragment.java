/*
 * Shows stamp history as a list with a summary header, either for one gadget or for all gadgets
 * when a saved setting says so. onCreate starts two loaders, one for this gadget's key-value
 * settings and one for the titles of gadgets keyed "stamp". Each completion sets a flag, and the
 * third loader, for history item rows, starts only once both flags are set. Those rows are grouped
 * by history id, and each group is queried again to build one StampHistory with its coordinates.
 * The resulting list feeds the header and a StampHistoryAdapter, which is detached in onPause and
 * restored in onResume.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class StampHistoryFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Argument key under which newInstance stores the gadget id and onCreate reads it back.
     */
    private static final String GADGET_ID = "gadget_id";



    private long gadgetId;
    /**
     * Set once the gadget-name loader has delivered, even when it found no rows; together with
     * setting it gates the history loader.
     */
    private boolean gadgetName;
    /**
     * Set only when the settings loader delivers at least one row, so with no saved settings the
     * history loader never starts.
     */
    private boolean setting;
    /**
     * Maps gadget id to title for gadgets keyed "stamp"; it stays null if that query returns no
     * rows and is passed to the adapter as it is.
     */
    private HashMap<Integer, String> nameGadgetMap;

    /**
     * Assigned from the use_all_gadgets_history setting before setting becomes true, so it is
     * non-null by the time the history loader is created and unboxes it.
     */
    private Boolean showAllHistory;

    public static final int LOADER_SETTING = 1;
    public static final int LOADER_GADGET_NAME = 2;
    public static final int LOADER_STAMP_SHOW_HISTORY = 3;
    /**
     * Formats header dates as day.month.year in the device's default locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    /**
     * The header currently in the list, kept so that a later history delivery can remove it before
     * adding a fresh one.
     */
    private View header = null;
    /**
     * Adapter taken off the list in onPause and held until onResume.
     */
    private ListAdapter pausedAdapter = null;

    /**
     * Puts the gadget id into the arguments; without arguments onCreate starts no loader and the
     * list stays empty.
     */
    public static StampHistoryFragment newInstance(long gadgetId) {
        StampHistoryFragment fragment = new StampHistoryFragment();

        Bundle args = new Bundle();
        args.putLong(GADGET_ID, gadgetId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gadgetId = getArguments().getLong(GADGET_ID);
            // Both flags start false, so the history loader waits for both deliveries.
            gadgetName = false;
            setting = false;


            setHasOptionsMenu(true);
            // Both loaders report to this fragment, and either may finish first, because each
            // completion calls loadLoaderStampShowHistory.
            getLoaderManager().initLoader(LOADER_SETTING, Bundle.EMPTY, this);
            getLoaderManager().initLoader(LOADER_GADGET_NAME, Bundle.EMPTY, this);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {

            case LOADER_SETTING:
                // Fetches all settings rows of this gadget; the Result wrapper later picks
                // use_all_gadgets_history out of them.
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("key_value_saveable"),
                        null,
                        "gadget_id = ?",
                        new String[]{String.valueOf(gadgetId)},
                        null);
                break;

            case LOADER_GADGET_NAME:
                // Fetches only the id, title and key columns, because only the id and title are
                // read.
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("gadget"),
                        new String[]{
                                "_id",
                                "title",
                                "key"
                        },
                        "key = ?",
                        new String[]{"stamp"},
                        null);
                break;

            case LOADER_STAMP_SHOW_HISTORY:

                String sSelection = null;
                String[] sSelectionArgs = null;
                // When showAllHistory is true, the selection stays null and rows of every gadget
                // are returned.
                if (!showAllHistory) {
                    sSelection = "gadget_id = ?";
                    sSelectionArgs = new String[]{String.valueOf(gadgetId)};
                }

                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("stamp_history_items"),
                        null,
                        sSelection,
                        sSelectionArgs,
                        null);
                break;
        }
        return loader;
    }


    /**
     * Called from both the settings and gadget-name branches, so whichever of them finishes second
     * starts the history loader; initLoader reuses an existing loader with the same id.
     */
    private void loadLoaderStampShowHistory() {
        if (setting&&gadgetName) {
            getLoaderManager().initLoader(LOADER_STAMP_SHOW_HISTORY, Bundle.EMPTY, this);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {

            case LOADER_SETTING:
               // An empty cursor leaves setting false, and history is then never loaded.
               if ( data.moveToFirst() ) {
                   DataStore.KeyValueSaveable.Result r = new DataStore.KeyValueSaveable.Result(data);
                   showAllHistory = r.get("use_all_gadgets_history").getAsBoolean();
                   setting = true;
                   loadLoaderStampShowHistory();
               }
                break;

            case LOADER_GADGET_NAME:
                if (data.moveToFirst()) {
                    // The map's capacity is sized to the row count.
                    nameGadgetMap = new HashMap<Integer, String>(data.getCount());
                    final int columnIndexId = data.getColumnIndex("_id");
                    final int columnIndexTitle = data.getColumnIndex("title");
                    do {
                        String title = data.getString(columnIndexTitle);
                        int id = data.getInt(columnIndexId);
                        nameGadgetMap.put(id, title);

                    }while (data.moveToNext());
                }
                // Set outside the moveToFirst check, so an empty gadget list still lets history
                // load.
                gadgetName = true;
                loadLoaderStampShowHistory();
                break;

            case LOADER_STAMP_SHOW_HISTORY:
                if (data.moveToFirst() ) {
                    // newest history ids first
                    Set<Integer> stampSet = new TreeSet<Integer>(new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o2.compareTo(o1);
                        }
                    });
                    // Each history spans several item rows, and the set keeps one entry per
                    // stamp_history_id in descending order; for example, ids 3, 7, 7, 5 become 7,
                    // 5, 3.
                    final int columnIndexStampHistoryId = data.getColumnIndex("stamp_history_id");
                    do {
                        stampSet.add(data.getInt(columnIndexStampHistoryId));
                    }while (data.moveToNext());
                    ArrayList<StampHistory> stampHistoryList = new ArrayList<StampHistory>(stampSet.size());
                    Cursor cursorHistory = null;
                    for (Integer stampHistoryId : stampSet) {

                        // One query per history id runs on the calling thread and returns one row
                        // per stamp location of that history.
                        cursorHistory = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("stamp_history_items"),
                                null,
                                "stamp_history_id = ?",
                                new String[]{String.valueOf(stampHistoryId)},
                                null);


                        if (cursorHistory.moveToFirst()) {

                            final int columnIndexStampGadgetId = cursorHistory.getColumnIndex("gadget_id");
                            final int columnIndexStampIsCleared = cursorHistory.getColumnIndex("is_cleared");
                            final int columnIndexStampHistoryCollectedAmount = cursorHistory.getColumnIndex("stamp_history_collected_amount");
                            final int columnIndexStampHistoryLimitAmount = cursorHistory.getColumnIndex("stamp_history_limit_amount");
                            final int columnIndexStampHistoryStartTime = cursorHistory.getColumnIndex("stamp_history_start_time");
                            final int columnIndexStampHistoryUpdatedAt = cursorHistory.getColumnIndex("stamp_history_updated_at");

                            final int columnIndexStampHistoryLatitude = cursorHistory.getColumnIndex("latitude");
                            final int columnIndexStampHistoryLongitude = cursorHistory.getColumnIndex("longitude");
                            ArrayList<StampHistory.StampHistoryCoordinates> stampHistoryCoordinatesList = new ArrayList<StampHistory.StampHistoryCoordinates>(cursorHistory.getCount());

                            do {

                                // Each row contributes one latitude and longitude pair, read as
                                // strings.
                                StampHistory.StampHistoryCoordinates stampHistoryCoordinates = new StampHistory.StampHistoryCoordinates(
                                        cursorHistory.getString(columnIndexStampHistoryLatitude),
                                        cursorHistory.getString(columnIndexStampHistoryLongitude));
                                stampHistoryCoordinatesList.add(stampHistoryCoordinates);
                            }while (cursorHistory.moveToNext());
                            // Rewinds the cursor, so the shared history fields are read from the
                            // first row only.
                            cursorHistory.moveToFirst();
                            StampHistory sh = new StampHistory(cursorHistory.getInt(columnIndexStampGadgetId),
                                    cursorHistory.getInt(columnIndexStampIsCleared),
                                    cursorHistory.getInt(columnIndexStampHistoryCollectedAmount),
                                    cursorHistory.getInt(columnIndexStampHistoryLimitAmount),
                                    cursorHistory.getInt(columnIndexStampHistoryStartTime),
                                    cursorHistory.getInt(columnIndexStampHistoryUpdatedAt),
                                    stampHistoryCoordinatesList);

                            stampHistoryList.add(sh);
                        }

                        // The cursor is closed on every pass, and a history whose query returned
                        // no rows is left out of the list.
                        cursorHistory.close();
                    }

                    // With ids descending, the last entry has the smallest id and the first the
                    // largest; for ids 7, 5, 3 the range runs from the start time of history 3 to
                    // the update time of history 7.
                    final long from = stampHistoryList.get(stampHistoryList.size()-1).getStampHistoryStartTime();
                    final long to = stampHistoryList.get(0).getStampHistoryUpdatedAt();
                    // total counts item rows of the loader cursor, not histories, while bonuses
                    // counts histories whose is_cleared equals 1; for example, 12 rows over 4
                    // histories with 2 cleared shows "12/2".
                    int total =  data.getCount();
                    int bonuses = 0;
                    for (StampHistory sh : stampHistoryList) {
                        if (1 == sh.getIsCleared()) {
                            ++bonuses;
                        }
                    }

                    // A repeated delivery would otherwise stack a second header above the first.
                    if (header != null) {
                        getListView().removeHeaderView(header);
                    }
                    // Times are in seconds, and multiplying by the long 1000L yields milliseconds
                    // without int overflow; for example, 1,500,000,000 becomes 1,500,000,000,000.
                    header = View.inflate(getActivity(), R.layout.fragment_gadget_stamp_history_list_header, null);
                    ((TextView)header.findViewById(R.id.textViewFrom)).setText("From: "+simpleDateFormat.format(new Date(1000L*from)));
                    ((TextView)header.findViewById(R.id.textViewTo)).setText("To: "+simpleDateFormat.format(new Date(1000L*to)));
                    ((TextView)header.findViewById(R.id.textViewTotalBonuses)).setText(total+"/"+bonuses);
                    getListView().addHeaderView(header);
                    // The adapter also gets the name map and showAllHistory along with the built
                    // list.
                    StampHistoryAdapter adapter = new StampHistoryAdapter(getActivity(), nameGadgetMap, showAllHistory, stampHistoryList);
                    setListAdapter(adapter);
                }
                break;
        }
    }

    /**
     * Loader cursors are only read here and never kept, so a reset leaves nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The Up button pops the back stack, and every item returns true, so no selection
                // is passed on.
                getFragmentManager().popBackStack();
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is detached on pause; it is set again on resume or when the history loader
        // next delivers.
        pausedAdapter = getListAdapter();
        setListAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A history the loader delivered while paused is newer and stays.
        if (pausedAdapter != null && getListAdapter() == null) {
            setListAdapter(pausedAdapter);
        }
        // Cleared so that a later resume cannot reapply a stale adapter.
        pausedAdapter = null;
    }
}
