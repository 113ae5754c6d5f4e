/*
 * Binds a fixed list of StampHistory rows to a ListView and reuses row views; the gadget title map
 * and the show-all flag decide whether each row names its gadget.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the stamp history: the gadget's name when the history of all stamp gadgets is shown,
 * the stamps collected of the card's limit, the round's dates and whether it was cleared.
 */
public class StampHistoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private HashMap<Integer, String> mGadgetTitles;
    private boolean mShowAllHistory;
    private ArrayList<StampHistory> mData;
    /**
     * Day precision in the device locale, e.g. day 5 of month 3 shows as 05.03 followed by the
     * four-digit year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    public StampHistoryAdapter(Context context, HashMap<Integer, String> gadgetTitles, Boolean showAllHistory,
                               ArrayList<StampHistory> data) {
        mInflater = LayoutInflater.from(context);
        mGadgetTitles = gadgetTitles;
        mShowAllHistory = showAllHistory;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public StampHistory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids follow the list order rather than the rows themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_gadget_stamp_history_item, parent, false);
        }
        // Collected reads as amount/limit, e.g. 3 of 10 shows "3/10"; both dates are seconds times
        // 1000 formatted as dd.MM.yyyy.
        StampHistory history = getItem(position);

        TextView tvGadgetName = (TextView) convertView.findViewById(R.id.tvGadgetName);
        // Visibility is set on every bind because a reused row keeps its previous state. The name
        // shows only when all history is listed and titles were given; a gadget missing from the
        // map shows empty text.
        tvGadgetName.setVisibility(mShowAllHistory && mGadgetTitles != null ? View.VISIBLE : View.GONE);
        if (mGadgetTitles != null) {
            tvGadgetName.setText(mGadgetTitles.get(history.getGadgetId()));
        }
        ((TextView) convertView.findViewById(R.id.tvCollected)).setText(
                history.getCollectedAmount() + "/" + history.getLimitAmount());
        ((TextView) convertView.findViewById(R.id.tvDates)).setText(
                mDateFormat.format(new Date(1000L * history.getStampHistoryStartTime())) + " - "
                        + mDateFormat.format(new Date(1000L * history.getStampHistoryUpdatedAt())));
        // The cleared mark shows only when isCleared is exactly 1.
        convertView.findViewById(R.id.tvCleared).setVisibility(history.getIsCleared() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
