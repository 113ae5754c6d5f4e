/*
 * Lists the stored RSS items for one news gadget entry and refreshes them from the network.
 * onCreate starts two loaders. One reads the entry's row, keeps its title and fetches its feed URL
 * through RssReader via a proxy. The other loads the news_items rows for gadgetId and rebuilds the
 * list with a title header. A successful fetch deletes this entry's rows and bulk-inserts the new
 * items. A click opens NewsContentFragment with the clicked row's fields.
 */
package com.lannoren.appmakerstorenative.gadgets.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.news.rss_reader.OnRssLoadListener;
import com.lannoren.appmakerstorenative.gadgets.news.rss_reader.RssReader;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;

import java.util.List;

public class NewsListItemFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnRssLoadListener {

    public static final int MAX_WIDTH = 1280;
    public static final int MAX_HEIGHT = 1280;
    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on to tell the two queries apart.
     */
    public static final int LOADER_GADGET = 1;
    public static final int LOADER_CONTENT = 2;
    
    /**
     * Row id of the news_gadget_item entry. It filters both queries and tags every stored item.
     */
    private long gadgetId;
    private String title;
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gadgetId = GadgetParamBundle.getParentId(getArguments());
        // initLoader reuses a loader that already exists for the id, so a recreated fragment does
        // not restart its queries.
        getLoaderManager().initLoader(LOADER_GADGET, Bundle.EMPTY, this);
        getLoaderManager().initLoader(LOADER_CONTENT, Bundle.EMPTY, this);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Any other id yields a null loader.
        switch (id) {
            case LOADER_GADGET:
                loader = new CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("news_gadget_item"), null,
                        "_id = ?", new String[]{String.valueOf(gadgetId)}, null);
                break;

            case LOADER_CONTENT:
                loader = new CursorLoader(getActivity(), 
                        AppProvider.contentUri(NewsItemRequest.NewsItem.TABLE_NAME), null, 
                        NewsItemRequest.NewsItem.GADGET_ID + " = ?", new String[]{String.valueOf(gadgetId)}, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_GADGET:
                // Only the first row is used. If the content cursor arrives before this one, title
                // is still null and the header appears only on a later content delivery.
                if (cursor.moveToFirst()) {
                    title = cursor.getString(cursor.getColumnIndex("title"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    // Every delivery of the entry's row starts a new network fetch.
                    openUrl(url);
                }
                break;
            case LOADER_CONTENT:
                setViews(cursor);
                break;
        }
    }
    
    private void setViews(Cursor cursor) {
        Context context = getActivity();
        // Requires an attached activity and a created view; the view need not be on screen yet.
        if (context != null && getView() != null) {
            // The adapter is removed before the header is changed, since older ListView versions
            // accept addHeaderView only while no adapter is attached.
            if (getListAdapter() != null) {
                setListAdapter(null);
            }
            if (title != null) {
                // Removing the previous header keeps repeated deliveries from stacking several
                // title rows.
                if (textView != null) {
                    getListView().removeHeaderView(textView);
                }
                textView = new TextView(context);
                textView.setText(title);
                int padding = (int) getActivity().getResources().getDimension(R.dimen.default_margin_small);
                textView.setPadding(padding, padding, padding, padding);
                //noinspection ResourceType
                textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
                // Passing false for isSelectable keeps clicks on the header from reaching
                // onListItemClick as an item.
                getListView().addHeaderView(textView, null, false);
            }
            // With an empty cursor no adapter is set, so the list keeps no adapter after the clear
            // above.
            if (cursor.moveToFirst()) {
                NewsListItemAdapter adapter = new NewsListItemAdapter(context, cursor);
                setListAdapter(adapter);
            }
        }
    }


    /**
     * Does nothing when offline or when the URL is empty, leaving only the stored rows on screen.
     * A system property can override the proxy base address.
     */
    private void openUrl(String urlString) {
        if(CheckInternetConnection.isConnected(getActivity())){
            if (!TextUtils.isEmpty(urlString)) {
                // The whole address is encoded as one query value, so its own "&" or "+" reach
                // the proxy.
                String url = System.getProperty("ams.rss.proxy", "https://rss-proxy.example") + "/sproxy/?url=" + Uri.encode(urlString);
                // RssReader takes an array of URLs; only the proxied feed is passed, no progress
                // dialog is shown, and the result comes back through onSuccess or onFailure.
                String[] urlArr = {url};
                RssReader rssReader = new RssReader(getActivity());
                rssReader.urls(urlArr)
                        .showDialog(false)
                        .parse(this);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { /*ignored*/ }

    /**
     * The activity check covers results that arrive after the fragment is detached. Deleting first
     * means old and new items never mix, and an empty feed clears this entry's stored items.
     */
    @Override
    public void onSuccess(List<NewsItemRequest.NewsItem> rssItems) {
        if (getActivity() != null && rssItems != null) {
            getActivity().getContentResolver().delete(AppProvider.contentUriNoNotify(NewsItemRequest.NewsItem.TABLE_NAME),
                    NewsItemRequest.NewsItem.GADGET_ID + " = ?", new String[]{String.valueOf(gadgetId)});

            getActivity().getContentResolver().bulkInsert(AppProvider.contentUri(NewsItemRequest.NewsItem.TABLE_NAME),
                    getContentValuesFromItemsList(rssItems));
        }
    }


    /**
     * The error text is not shown; the user only sees a generic read error.
     */
    @Override
    public void onFailure(String error) {
        if (getActivity() != null) {
            Toaster.showError(getActivity(), getString(R.string.error_read_rss));
        }
    }

    /**
     * One row per item in feed order, each tagged with this gadgetId. An empty list gives an empty
     * array.
     */
    private ContentValues[] getContentValuesFromItemsList(List<NewsItemRequest.NewsItem> rssItems) {
        ContentValues[] cv = new ContentValues[rssItems.size()];
        for (int i = 0; i < rssItems.size(); i++) {
            NewsItemRequest.NewsItem rssItem = rssItems.get(i);
            cv[i] = rssItem.toValues(gadgetId);
        }
        return cv;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Bundle bundle = new Bundle();
        // Positions count the header row. With the title header present, tapping position 1 reads
        // adapter item 0.
        Cursor cursor = (Cursor) getListAdapter().getItem(position - l.getHeaderViewsCount());
        bundle.putString("title", cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.TITLE)));
        bundle.putString("url_image", cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.URL_IMAGE)));
        bundle.putString("content", cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.CONTENT)));
        bundle.putString("description", cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.DESCRIPTION)));
        bundle.putString("link", cursor.getString(cursor.getColumnIndex(NewsItemRequest.NewsItem.LINK)));
        // The bundle keys match those NewsContentFragment reads. Adding the transaction to the
        // back stack lets Back return to this list.
        Fragment fragment = Fragment.instantiate(getActivity(), NewsContentFragment.class.getCanonicalName(), bundle);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("news").commit();
    }
}
