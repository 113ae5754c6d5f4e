// Stand-in for sephiroth's HListView library, which no registry serves.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for sephiroth's HListView (not served by any registry): a horizontally scrolling row
 * of the adapter's views, rebuilt whenever the adapter's data changes; a tap on a view calls the
 * item click listener with its position and id. Views are not recycled.
 */
public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void fill() {
        mRow.removeAllViews();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            final int position = i;
            final View view = mAdapter.getView(i, null, mRow);
            // This replaces any click listener the adapter set on the view, whereas the library's
            // list handles taps itself and leaves the view's own listener alone.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(HListView.this, view, position, mAdapter.getItemId(position));
                    }
                }
            });
            mRow.addView(view);
        }
    }
}
