/*
 * Binds rows of a cursor of information items to list rows, showing each item's photo, title,
 * comma-separated tags and child count. The column positions are looked up once in the constructor
 * and reused by bindView for every row, while newView only inflates the row and caches its views
 * in a holder. Each optional part is hidden when its value is missing.
 */
package com.lannoren.appmakerstorenative.gadgets.information;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.Glider;

public class InformationMainFragmentAdapter extends CursorAdapter {

    private class ViewHolder {
        ImageView imageView;
        TextView textViewTitle;
        TextView textViewDescription;
        TextView textViewCount;
    }

    private final int mPhotoLargeIndex;
    private final int mTitleIndex;
    private final int mTagsIndex;
    private final int mCountIndex;

    /**
     * The cursor must not be null here, since its columns are looked up at once, and any cursor
     * swapped in later must keep the same column names.
     */
    public InformationMainFragmentAdapter(final Context context, final Cursor c) {
        super(context, c, 0);

        mPhotoLargeIndex = c.getColumnIndex("information_item_photo_original");
        mTitleIndex = c.getColumnIndex("information_item_title");
        // These names are the SQL expressions themselves, because a column without an alias is
        // named after its expression. The REPLACE turns a GROUP_CONCAT result such as "a,b" into
        // "a, b".
        mTagsIndex = c.getColumnIndex("REPLACE(GROUP_CONCAT(DISTINCT Tags_title), ',', ', ')");
        mCountIndex = c.getColumnIndex("COUNT(DISTINCT children_count__id)");
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_gadget_information_item, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView) v.findViewById(R.id.image);
        viewHolder.textViewTitle = (TextView) v.findViewById(android.R.id.text1);
        viewHolder.textViewDescription = (TextView) v.findViewById(android.R.id.text2);
        viewHolder.textViewCount = (TextView) v.findViewById(R.id.count);
        v.setTag(viewHolder);

        return v;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Image
        final String imageUrl = cursor.getString(mPhotoLargeIndex);
        // The image is hidden for a null or empty URL, so a recycled row never shows an earlier
        // row's photo.
        if (!TextUtils.isEmpty(imageUrl)) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glider.show(context, imageUrl, viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // Title
        viewHolder.textViewTitle.setText(cursor.getString(mTitleIndex));

        // Description: tags
        final String tags = cursor.getString(mTagsIndex);
        // Only null hides the tags; an empty string is still shown.
        if (tags == null) {
            viewHolder.textViewDescription.setVisibility(View.GONE);
        } else {
            viewHolder.textViewDescription.setVisibility(View.VISIBLE);
            viewHolder.textViewDescription.setText(tags);
        }

        // Number of children
        final int count = cursor.getInt(mCountIndex);
        // A count of zero or less hides the count view; a count of 3 shows "3".
        if (count <= 0) {
            viewHolder.textViewCount.setVisibility(View.GONE);
        } else {
            viewHolder.textViewCount.setVisibility(View.VISIBLE);
            viewHolder.textViewCount.setText(Integer.toString(count));
        }
    }

}
