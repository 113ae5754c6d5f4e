/*
 * Binds podcast items to list rows that show a title, a reformatted date, a playing indicator and
 * a download button. Each bound row's holder is kept in a cache keyed by list position.
 * setPlayingStatus can then switch the indicator on a visible row directly, and getView reapplies
 * the stored playing state on every bind. The download button starts a PodcastsDownloadFile for
 * the item's url and type.
 */
package com.lannoren.appmakerstorenative.gadgets.podcasts;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.Toaster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PodcastsContentAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater layoutInflater;
    private List<PodcastsItemRequest.PodcastsItem> data;

    /**
     * Parses feed dates written as day name, day, month name, year, time and zone. It uses English
     * names whatever the device locale is.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * The output uses the device's default locale with the full month name.
     */
    private SimpleDateFormat simpleDateFormatTrue = new SimpleDateFormat("d MMMM yyyy");

    private SparseArray<ViewHolder> mHolderCache;
    /**
     * A list position, with -1 meaning no row is marked. mLastPlaying tells whether that row is
     * shown as playing.
     */
    private long mLastPlayingId = -1;
    private boolean mLastPlaying;

    public PodcastsContentAdapter(Activity a, List<PodcastsItemRequest.PodcastsItem> aData) {
        mActivity = a;
        data = aData;
        layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHolderCache = new SparseArray<ViewHolder>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so the id reported for a list click is also an index into data.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.fragment_gadget_podcasts_list_item, viewGroup, false);

            holder = new ViewHolder();
            holder.textViewTitle = (TextView) view.findViewById(android.R.id.text1);
            holder.textViewDate = (TextView) view.findViewById(android.R.id.text2);
            holder.imageViewStatus = (ImageView) view.findViewById(R.id.status);
            holder.buttonSaveFile = (ImageButton) view.findViewById(R.id.button);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Keyed by list position so setStatusInternal can reach a row's views. Views are recycled,
        // so the holder's earlier position is dropped before it is stored under the new one.
        int oldIndex = mHolderCache.indexOfValue(holder);
        if (oldIndex >= 0) {
            mHolderCache.removeAt(oldIndex);
        }
        mHolderCache.put(i, holder);
        // This is set on every bind, because a recycled row would otherwise keep the indicator of
        // the item it showed before.
        holder.imageViewStatus.setVisibility(mLastPlaying && i == mLastPlayingId ? View.VISIBLE : View.INVISIBLE);

        final PodcastsItemRequest.PodcastsItem podcastsItem = (PodcastsItemRequest.PodcastsItem) getItem(i);

        holder.textViewTitle.setText(podcastsItem.getTitle());
        String strSavadeDate = podcastsItem.getDate();
        // If parsing fails, the date text is not updated for this bind.
        try {
            Date dataSavade = simpleDateFormat.parse(strSavadeDate);
            holder.textViewDate.setText(simpleDateFormatTrue.format(dataSavade));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.buttonSaveFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no url there is nothing to download; the item's url stays null when neither
                // its content nor its enclosure supplied one.
                if (podcastsItem.getUrl() == null) {
                    return;
                }
                // Without a type, "audio/mp3" is passed, so the downloader still gets a major type
                // to choose the file extension from.
                if (podcastsItem.getType() != null) {
                    new PodcastsDownloadFile(mActivity, podcastsItem.getUrl(), podcastsItem.getTitle(), podcastsItem.getType());
                } else {
                    new PodcastsDownloadFile(mActivity, podcastsItem.getUrl(), podcastsItem.getTitle(), "audio/mp3");
                }
                Toaster.showShort(mActivity, "Loading started");
            }
        });
        return view;
    }

    /**
     * The old row is cleared before the new one is set. Example: row 2 playing, then
     * setPlayingStatus(5, true) hides 2 and shows 5. A call with the same id re-applies play to
     * that row.
     */
    public void setPlayingStatus(long id, boolean play) {
        setStatusInternal(mLastPlayingId, false);
        mLastPlayingId = id;
        mLastPlaying = play;
        setStatusInternal(mLastPlayingId, play);
    }

    private void setStatusInternal(long id, boolean play) {
        if (id >= 0) {
            // Positions not currently bound have no holder, so nothing happens here; getView
            // applies the state when that row is bound.
            ViewHolder holder = mHolderCache.get((int) id);
            if (holder != null) {
                holder.imageViewStatus.setVisibility(play ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private class ViewHolder {
        TextView textViewTitle;
        TextView textViewDate;
        ImageView imageViewStatus;
        ImageButton buttonSaveFile;
    }

}
