package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.Intents;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * The gadget's videos; a tap plays one.
 */
public class YouTubeVideosFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private SimpleCursorAdapter mAdapter;

    protected String getUrlType() {
        return "video";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{"title"}, new int[]{android.R.id.text1}, 0);
        setListAdapter(mAdapter);
        getLoaderManager().initLoader(0, Bundle.EMPTY, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(Intents.youtubeIntent(CursorUtils.getString((Cursor) l.getItemAtPosition(position), "movie_key")));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("gadget_item_you_tube"), null,
                "parent_id=? and url_type=?",
                new String[]{String.valueOf(GadgetParamBundle.getGadgetId(getArguments())), getUrlType()}, "position");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
