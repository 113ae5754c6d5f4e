/*
 * Binds each cached news row to the list item layout, reading image URL, title, date, author and
 * HTML description from the cursor by column name on every bind. The image view is hidden when the
 * row has no image URL, and the description is reduced to plain text.
 */
package com.lannoren.appmakerstorenative.gadgets.news;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.Glider;

/**
 * Rows of the cached news items: image, title, date with author, and the description as plain text.
 */
class NewsListItemAdapter extends CursorAdapter {

    public NewsListItemAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.fragment_gadget_news_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String urlImage = cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.URL_IMAGE));
        // Held as HTML; Html.fromHtml drops its markup and the result is trimmed, while a null
        // description leaves the view empty.
        String description = cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.DESCRIPTION));
        String author = cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.AUTHOR));
        // The date is shown alone when the author is empty or the date is null; otherwise it is
        // date, comma, author, e.g. "Tue, 5 Mar" and "staff" give "Tue, 5 Mar, staff".
        String date = cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.PUB_DATE));
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // Set on every bind, as a recycled row may have hidden the view for an earlier item.
        imageView.setVisibility(TextUtils.isEmpty(urlImage) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(urlImage)) {
            Glider.show(context, urlImage, imageView);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.TITLE)));
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                TextUtils.isEmpty(author) || date == null ? date : date + ", " + author);
        ((TextView) view.findViewById(R.id.text_view_description)).setText(
                description == null ? null : Html.fromHtml(description).toString().trim());
    }
}
