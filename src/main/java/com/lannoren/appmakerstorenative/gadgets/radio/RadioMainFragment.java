/*
 * Lists the radio stations of one gadget, loaded through a cursor loader filtered by parent_id,
 * and starts or pauses streaming through MediaStreamingService when a row is tapped. The service
 * reports play, pause, stop and error events back through an inner receiver that is registered
 * only between onResume and onPause. Those events update the adapter's playing marks and
 * mCurrentPlayingId. A tap on the station held in mCurrentPlayingId sends a pause intent, and any
 * other tap sends a start intent with that row's stream URL, read through column indexes cached
 * when the adapter was built.
 */
package com.lannoren.appmakerstorenative.gadgets.radio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;
import com.lannoren.appmakerstorenative.utils.OneParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;

public class RadioMainFragment extends BaseGadgetListFragment {
    private static final String PARAM_GADGET_ID = "gadget_id";
    private static final long NOTHING_PLAYING = -1;
    private RadioStatusReceiver mRadioReceiver;
    /**
     * Id of the station taken to be playing, or NOTHING_PLAYING; set by a start tap and by onPlay,
     * cleared by a pause tap and by onStop for the same id.
     */
    private long mCurrentPlayingId;
    private int mIndexOggUrl;
    private int mIndexUrl;

    @Override
    public void onPause() {
        super.onPause();
        mRadioReceiver.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRadioReceiver.register();
    }

    @Override
    protected CursorAdapter getMainAdapter(Cursor cursor) {
        // Indexes are cached because getCorrectUrl reads them on every click;
        // getColumnIndexOrThrow fails at once if the query lacks either column.
        mIndexOggUrl = cursor.getColumnIndexOrThrow("url_ogg");
        mIndexUrl = cursor.getColumnIndexOrThrow("url");
        return new RadioListAdapter(getActivity(), cursor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader id 0 is the only case onCursorLoaderCreate builds, and that method takes the
        // gadget id from getGadgetId() rather than from this bundle.
        getLoaderManager().initLoader(0, OneParamBundle.newInstance(PARAM_GADGET_ID, getGadgetId()), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate so the receiver exists before onResume registers it.
        mRadioReceiver = new RadioStatusReceiver(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // After each load the service is asked for its status, so the new adapter can mark the
        // station that is already playing.
        mRadioReceiver.getStatusAsync();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Activity activity = getActivity();

        // The id is the row id from the cursor, so tapping the playing row acts as a pause toggle.
        if (id == mCurrentPlayingId) {
            activity.startService(MediaStreamingService.getPausePlayingIntent(activity));
            mCurrentPlayingId = NOTHING_PLAYING;
        } else {
            String url;
            url = getCorrectUrl(l, position);

            // Trim surrounding whitespace from the URL
            if(url != null) {
                url = url.trim();
            }

            activity.startService(MediaStreamingService.getStartServiceAndPlayIntent(activity, url, id));
            mCurrentPlayingId = id;
        }
    }

    protected String getCorrectUrl(ListView l, int position) {
        String url;
        // The ogg stream is preferred; if url_ogg is null or empty, the url column of the same row
        // is used instead.
        url = ((Cursor) l.getItemAtPosition(position)).getString(mIndexOggUrl);
        if (TextUtils.isEmpty(url)) {
            url = ((Cursor) l.getItemAtPosition(position)).getString(mIndexUrl);
        }
        return url;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int id, Bundle args) {
        CursorLoader loader = null;

        switch (id) {
            case 0:
                loader = new CursorLoader(
                        getActivity(), getContentUri(), null, "parent_id = ?",
                        new String[]{Long.toString(getGadgetId())}, null);
                break;
        }
        return loader;
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("radio_item");
    }

    @Override
    protected boolean isAutoSwitchOnChildFragmentIfOneItem() {
        return false;
    }

    /**
     * Turns MediaStreamingService callbacks into adapter updates and tracking of the playing id.
     */
    private class RadioStatusReceiver extends MediaStreamingService.MediaStreamingReceiver {
        public RadioStatusReceiver(Context mContext) {
            super(mContext);
        }

        @Override
        public void onPlay(long id) {
            mCurrentPlayingId = id;
            ((RadioListAdapter) getListAdapter()).setPlayingStatus(id, true);
        }

        @Override
        public void onPause(long id) {
            ((RadioListAdapter) getListAdapter()).setPlayingStatus(id, false);
        }

        @Override
        public void onStop(long id) {
            // Only a stop for the tracked station clears it, so a late stop for an earlier station
            // leaves the current one tracked.
            if (id == mCurrentPlayingId) {
                mCurrentPlayingId = NOTHING_PLAYING;
            }
            try {
                ((RadioListAdapter) getListAdapter()).setPlayingStatus(id, false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onError(long id) {
            // The toast shows for any id, whichever station failed.
            Toaster.showError(getActivity(), "Sorry, your phone cannot play radio stream");
        }
    }
}
