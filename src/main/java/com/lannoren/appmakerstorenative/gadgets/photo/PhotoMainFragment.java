/*
 * Shows photo rows from the photo_item URI through a SimpleCursorAdapter whose image binding goes
 * to Glider, with search turned off. Selecting a row does not use a child class; it passes the
 * gadget id, parent id and the cursor's row index to PhotoContentFragment through the hosting
 * activity.
 */
package com.lannoren.appmakerstorenative.gadgets.photo;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ImageView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetListFragment;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Glider;

/**
 * Lists the photos of the gadget (thumbnail and title); a photo opens the pager at its position.
 */
public class PhotoMainFragment extends BaseGadgetListFragment {

    @Override
    protected CursorAdapter getMainAdapter(Cursor data) {
        return new SimpleCursorAdapter(getActivity(), R.layout.fragment_gadget_photo_list_item, data,
                new String[]{"photo_small", "title"}, new int[]{android.R.id.icon, android.R.id.text1}, 0) {
            @Override
            public void setViewImage(ImageView v, String value) {
                Glider.show(getActivity(), value, v);
            }
        };
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public Uri getContentUri() {
        return AppProvider.contentUriNoNotify("photo_item");
    }

    /**
     * Opens PhotoContentFragment with the keys it reads: "parent_id" and "position".
     */
    @Override
    protected void loadChildFragment(long id, boolean addToBackStack, Cursor data) {
        GadgetParamBundle args = new GadgetParamBundle();
        args.setGadgetId(getGadgetId());
        args.getBundle().putLong("parent_id", getParentId());
        // The row index in this cursor becomes the pager position, so the pager's list must keep
        // the same order for the same photo to open.
        args.getBundle().putInt(PhotoContentFragment.POSITION, data.getPosition());
        ((OnGadgetChildFragmentInteractionListener) getActivity())
                .onGadgetChildSelected(PhotoContentFragment.class, args.getBundle(), addToBackStack);
    }
}
