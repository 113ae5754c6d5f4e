package com.lannoren.appmakerstorenative.gadgets.radio;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

/**
 * Radio stations by title; the row of the station playing shows the status mark.
 */
class RadioListAdapter extends CursorAdapter {

    /**
     * -1 means no station is playing. bindView compares each row's _id with this, so at most one
     * row shows the mark.
     */
    private long mPlayingId = -1;

    public RadioListAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.fragment_gadget_radio_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(cursor.getColumnIndex("title")));
        boolean playing = cursor.getLong(cursor.getColumnIndex("_id")) == mPlayingId;
        view.findViewById(R.id.status).setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Marks the row with this id as playing, or clears the mark when it stops playing.
     */
    public void setPlayingStatus(long id, boolean playing) {
        if (playing) {
            mPlayingId = id;
        } else if (id == mPlayingId) {
            mPlayingId = -1;
        }
        // Rebinds the visible rows, so both the old and the new playing row are redrawn.
        notifyDataSetChanged();
    }
}
