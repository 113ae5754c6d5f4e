/*
 * Binds rows of a cursor of contact and social entries into list items. Each row's title and value
 * go into two text views, and its item type picks one of three icons. Column indexes are looked up
 * once from the cursor passed to the constructor, and the icons are loaded once. As a result,
 * bindView only reads cells and reuses shared drawables. Any later cursor must have the same
 * column layout as that first one.
 */
package com.lannoren.appmakerstorenative.gadgets.about_us;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;

public class AboutUsContactsAdapter extends CursorAdapter {

    private Context mContext;
    /**
     * Resolved once with getColumnIndex, which returns -1 for a missing column; bindView reads
     * every row by these stored indexes.
     */
    private int labelIndex;
    private int valueIndex;
    private int typeIndex;
    /**
     * Loaded once in the constructor and shared by the ImageView of every bound row, so binding
     * never reloads a resource.
     */
    private Drawable emailDrawable;
    private Drawable phoneDrawable;
    private Drawable linkDrawable;

    public AboutUsContactsAdapter(Context context, Cursor c) {
        super(context, c, false);
        mContext = context;
        labelIndex = c.getColumnIndex("contacts_and_socials_title");
        valueIndex = c.getColumnIndex("contacts_and_socials_val");
        typeIndex = c.getColumnIndex("contacts_and_socials_item_type");
        initDrawables();
    }

    private void initDrawables(){
        emailDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_email_dark);
        phoneDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_phone_dark);
        linkDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_link_dark);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed only for layout params; attach is false because the list adds the
        // returned view itself.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_gadget_about_us_contact_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String label = cursor.getString(labelIndex);
        String value = cursor.getString(valueIndex);
        String type = cursor.getString(typeIndex);

        TextView tvLabel = (TextView) view.findViewById(R.id.text1);
        TextView tvValue = (TextView) view.findViewById(R.id.text2);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

        tvLabel.setText(label);
        tvValue.setText(value);

        // Only the exact strings "email" and "phone" get their own icons; any other type string
        // falls to the link icon.
        switch (type) {
            case "email":
                ivIcon.setImageDrawable(emailDrawable);
                break;
            case "phone":
                ivIcon.setImageDrawable(phoneDrawable);
                break;
            default:
                ivIcon.setImageDrawable(linkDrawable);
                break;
        }
    }
}
