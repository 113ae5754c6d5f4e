/*
 * Shows the photos of one gadget in a swipeable pager and lets the user share the image URL of the
 * photo on screen. onCreate reads the parent id and the starting page, with saved state taking
 * priority over the arguments, then starts a cursor loader. onLoadFinished turns the gadget's
 * photo_item rows, ordered by position, into PhotoItem objects. It hands them to the pager adapter
 * together with the title and description views, then jumps to the remembered page. A page-change
 * listener keeps the position field in step with the pager, so sharing and state saving both use
 * the visible page. onLoadFinished relies on the views found in onCreateView.
 */
package com.lannoren.appmakerstorenative.gadgets.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoContentFragment extends android.support.v4.app.Fragment implements
        android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {

    public static final String APPM = "/appm/";
    public static final String PHOTO = "#photo_";
    public static final String POSITION = "position";
    public static final int LOADER = 1;
    private ViewPager viewPager;
    private TextView textViewTitle;
    private TextView textViewDescription;
    private long gadgetId;
    /**
     * Index of the page on screen: it starts from saved state or arguments, the page listener
     * updates it, and shareUrl and onSaveInstanceState read it.
     */
    private int position = 0;
    private List<PhotoItem> photoItemList;
    /**
     * Row _id of each photo, kept at the same index as its PhotoItem in photoItemList.
     */
    private List<Integer> listId;
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int newPosition) {
            position = newPosition;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // The arguments are required, since the bundle is dereferenced without a null check. Every
        // row whose parent_id equals this value is shown.
        gadgetId = bundle.getLong("parent_id");
        // Saved state wins so that after recreation the pager returns to the page the user swiped
        // to, not the one first requested.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(POSITION);
        } else {
            position = bundle.getInt(POSITION);
        }
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.initLoader(LOADER, Bundle.EMPTY, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through a wrapper with the light theme, so its look does not
        // depend on the hosting activity's theme.
        Context context = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Light);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View view = localInflater.inflate(R.layout.fragment_gadget_photo_content, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        textViewTitle = (TextView) view.findViewById(R.id.textView_title);
        textViewDescription = (TextView) view.findViewById(R.id.text_view_description);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (i) {
            case LOADER:
                String[] projection = null;

                // Only this gadget's photos are selected, and they are sorted by their position
                // column so pager order matches the stored order.
                String where = "parent_id = ?";
                String[] selectionArgs = {String.valueOf(gadgetId)};

                String order = "position";

                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("photo_item"), projection, where, selectionArgs, order);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER:
                // Both lists are rebuilt from scratch on every delivered cursor, sized to its row
                // count.
                photoItemList = new ArrayList<PhotoItem>(cursor.getCount());
                listId = new ArrayList<Integer>(cursor.getCount());
                // An empty cursor leaves both lists empty; the adapter is still set and the pager
                // simply has no pages.
                if (cursor.moveToFirst()) {
                    // Column indexes are looked up once, before the row loop.
                    int indexTitle = cursor.getColumnIndex("title");
                    int indexDescription = cursor.getColumnIndex("description");
                    int indexUrl = cursor.getColumnIndex("photo_original");
                    int indexId = cursor.getColumnIndex("_id");

                    do {
                        String title = cursor.getString(indexTitle);
                        String description = cursor.getString(indexDescription);
                        String urlImage = cursor.getString(indexUrl);
                        photoItemList.add(new PhotoItem(title, description, urlImage));

                        int id = cursor.getInt(indexId);
                        listId.add(id);
                    } while (cursor.moveToNext());
                }
                PhotoGadgetPagerAdapter adapter = new PhotoGadgetPagerAdapter(getActivity(), photoItemList, textViewTitle, textViewDescription);
                viewPager.setAdapter(adapter);
                // ViewPager clamps an out-of-range index, so a stale position larger than the new
                // photo count lands on the last page.
                viewPager.setCurrentItem(position);
                viewPager.setPageMargin(8);
                viewPager.addOnPageChangeListener(onPageChangeListener);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_action, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true only when the share item was handled here; other items are
        // passed to the superclass.
        boolean stateItem = false;
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                shareUrl();
                stateItem = true;
                break;
            default:
                stateItem = super.onOptionsItemSelected(item);
                break;
        }
        return stateItem;
    }

    private void shareUrl() {
        // Sharing does nothing before the first load, when the list is null, or if position runs
        // past the list. For example, with 3 photos a position of 3 is skipped.
        if (photoItemList != null && photoItemList.size() > position) {
            String shareText = photoItemList.get(position).getUrlImage();
            ShareUtils.shareText(getActivity(), shareText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the page.
        outState.putInt(POSITION, position);
    }

}
