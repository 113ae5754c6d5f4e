/*
 * Reads one poi_item row, selected by _id equal to the parent id from the arguments, and fills the
 * title, address and description views of its layout. The query runs synchronously in onCreateView
 * and the cursor is closed before the view is returned.
 */
package com.lannoren.appmakerstorenative.gadgets.poi;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * One place (the poi_item row of the arguments' param_id): its name, address and description.
 */
public class PoiDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poi_detail, container, false);
        // A null projection returns every column; CursorUtils reads the three it needs by name.
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("poi_item"), null, "_id = ?",
                new String[]{String.valueOf(GadgetParamBundle.getParentId(getArguments()))}, null);
        // If no row matches, the three views keep whatever the layout sets, and the cursor is
        // still closed.
        if (cursor.moveToFirst()) {
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(CursorUtils.getString(cursor, "name"));
            ((TextView) rootView.findViewById(R.id.tvAddress)).setText(CursorUtils.getString(cursor, "address"));
            ((TextView) rootView.findViewById(R.id.tvDescription)).setText(CursorUtils.getString(cursor, "description"));
        }
        cursor.close();
        return rootView;
    }
}
