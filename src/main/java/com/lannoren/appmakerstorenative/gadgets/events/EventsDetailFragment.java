/*
 * Loads a single event row by id with a CursorLoader and fills the image, the text views, the
 * action bar title and the description web view from it. The id is read from the arguments in
 * onCreateView, before onViewCreated starts the loader whose query needs it, so that order must
 * hold. If no row matches, the views keep their layout defaults.
 */
package com.lannoren.appmakerstorenative.gadgets.events;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.view.CustomWebView;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * One event of the events gadget: the events_gadget_item row whose id is the param_id argument.
 */
public class EventsDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_EVENT = 1;

    /**
     * Set in onCreateView and read by onCreateLoader as the only selection argument.
     */
    private long mEventId;
    private ImageView mImageView;
    private TextView mTextViewTitle;
    private TextView mTextViewDate;
    private TextView mTextViewAddress;
    private TextView mTextViewParticipants;
    private CustomWebView mHtmlTextViewDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gadget_events_detail, container, false);
        // Must be read here, before onViewCreated starts the loader, or the query would use 0.
        mEventId = GadgetParamBundle.getParentId(getArguments());

        mImageView = (ImageView) rootView.findViewById(R.id.imageViewEventsDetail);
        mTextViewTitle = (TextView) rootView.findViewById(R.id.textViewTitleEventsDetail);
        mTextViewDate = (TextView) rootView.findViewById(R.id.textViewDateEventsDetail);
        mTextViewAddress = (TextView) rootView.findViewById(R.id.textViewAddressEventsDetail);
        mTextViewParticipants = (TextView) rootView.findViewById(R.id.textViewParticipantsEventsDetail);
        mHtmlTextViewDescription = (CustomWebView) rootView.findViewById(R.id.htmlTextViewDescriptionEventsDetail);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The args are Bundle.EMPTY because onCreateLoader reads mEventId, not its bundle.
        getLoaderManager().initLoader(LOADER_EVENT, Bundle.EMPTY, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects at most one row, by primary key.
        return new CursorLoader(getActivity(), AppProvider.contentUri(DataStore.EventsGadgetItem.TABLE_NAME),
                null, "_id = ?", new String[]{Long.toString(mEventId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used; an empty cursor leaves every view unchanged.
        if (cursor.moveToFirst()) {
            String title = CursorUtils.getString(cursor, DataStore.EventsGadgetItem.NAME);
            // The same name is shown both in the action bar and in the title view.
            ActionBarUtils.setTitle(getActivity(), title);
            mTextViewTitle.setText(title);
            // start_at holds seconds since the epoch
            long startAt = CursorUtils.getLong(cursor, DataStore.EventsGadgetItem.START_AT);
            // Date takes milliseconds, so the seconds are multiplied by 1000: 1700000000 becomes
            // 1700000000000. startAt is a long, so the product cannot overflow. The output uses a
            // medium date and a short time in the device's locale and time zone.
            mTextViewDate.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new Date(startAt * 1000)));
            mTextViewAddress.setText(CursorUtils.getString(cursor, DataStore.EventsGadgetItem.ADDRESS));
            // The attends count comes before the participants count; the placeholders of
            // events_participants take them in this order.
            mTextViewParticipants.setText(getString(R.string.events_participants,
                    CursorUtils.getInt(cursor, DataStore.EventsGadgetItem.ATTENDS_COUNT),
                    CursorUtils.getInt(cursor, DataStore.EventsGadgetItem.PARTICIPANTS_COUNT)));
            Glider.show(getActivity(), CursorUtils.getString(cursor, DataStore.EventsGadgetItem.PHOTO_LARGE), mImageView);

            String description = CursorUtils.getString(cursor, DataStore.EventsGadgetItem.DESCRIPTION);
            // A null or empty description hides the web view instead of loading an empty page.
            if (TextUtils.isEmpty(description)) {
                mHtmlTextViewDescription.setVisibility(View.GONE);
            } else {
                mHtmlTextViewDescription.loadData(description);
            }
        }
    }

    /**
     * The loaded values are copied into views and the cursor is not kept, so there is nothing to
     * release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
