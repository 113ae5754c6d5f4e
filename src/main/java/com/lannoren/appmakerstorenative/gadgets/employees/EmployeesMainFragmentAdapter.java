/*
 * CursorAdapter for the employees list. Each row view is inflated from the item layout and then
 * bound from the cursor row: photo, name and position. The photo column is chosen once, at
 * construction, from the device's image size, and the original photo is used when that column is
 * null.
 */
package com.lannoren.appmakerstorenative.gadgets.employees;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.ImageAndroidSize;

/**
 * Binds employee rows: photo for this screen's width (else the original), name and position.
 */
public class EmployeesMainFragmentAdapter extends CursorAdapter {

    /**
     * Computed once per adapter, so every row reads the same size column.
     */
    private final String mPhotoColumn;

    public EmployeesMainFragmentAdapter(Context context, Cursor c) {
        // Flags 0 register no content observer, so new data reaches the list only through a new or
        // swapped cursor.
        super(context, c, 0);
        mPhotoColumn = "photo1_android_" + ImageAndroidSize.getImageAndroidSize(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.fragment_gadget_employees_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String photo = CursorUtils.getString(cursor, mPhotoColumn);
        // A null size-specific photo falls back to the original image.
        if (photo == null) {
            photo = CursorUtils.getString(cursor, "photo_original");
        }
        Glider.show(context, photo, (ImageView) view.findViewById(R.id.image));
        ((TextView) view.findViewById(android.R.id.text1)).setText(CursorUtils.getString(cursor, "name"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(CursorUtils.getString(cursor, "employee_position"));
    }
}
