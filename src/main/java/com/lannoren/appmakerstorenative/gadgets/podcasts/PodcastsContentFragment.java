/*
 * Lists the episodes of one podcast feed. Once the activity exists, it adds a header row and loads
 * the podcasts_item row whose _id is the parent id from the arguments. That row's title fills the
 * header, and its url is fetched with Retrofit through a proxy service that parses XML into
 * PodcastsItemRequest. success chooses each item's media url and type, preferring the content
 * element and falling back to the enclosure, then shows the items through PodcastsContentAdapter.
 * Clicking an item opens its url in an external viewer, as video or audio by the first part of its
 * type.
 */
package com.lannoren.appmakerstorenative.gadgets.podcasts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.network.ProxyApi;
import com.lannoren.appmakerstorenative.utils.CheckInternetConnection;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.Toaster;

import java.util.List;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.SimpleXMLConverter;

public class PodcastsContentFragment extends android.support.v4.app.ListFragment
        implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>,
        Callback<PodcastsItemRequest>{

    /**
     * These are compared with the part of a MIME type before the slash, here and in
     * PodcastsDownloadFile.
     */
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final int LOADER = 1;
    private TextView textViewHeader;
    private List<PodcastsItemRequest.PodcastsItem> podcastsItemList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is added before success sets the adapter; older ListView versions require
        // that order.
        View header = getActivity().getLayoutInflater().inflate(R.layout.fragment_gadget_podcasts_content_header, null);
        textViewHeader = (TextView) header.findViewById(R.id.textView);
        getListView().addHeaderView(header);

        LoaderManager loaderManager = getLoaderManager();
        // The fragment arguments become the loader bundle, so onCreateLoader can read the parent
        // id from them.
        loaderManager.initLoader(LOADER, getArguments(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Loader<Cursor> loader = null;
        switch (i) {
            case LOADER:
                long id = GadgetParamBundle.getParentId(bundle);

                String[] projection = null;
                // The parent id selects the single feed row by _id.
                String where = "_id = ?";
                String[] selectionArgs = {String.valueOf(id)};
                String order = null;
                loader = new CursorLoader(getActivity(), AppProvider.contentUriNoNotify("podcasts_item"), projection, where, selectionArgs, order);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER:
                // If no row matches, the header stays blank and no request is made.
                if (cursor.moveToFirst()) {
                    int indexTitle = cursor.getColumnIndex("title");
                    String title = cursor.getString(indexTitle);
                    textViewHeader.setText(title);
                    int indexUrl = cursor.getColumnIndex("url");
                    String url = cursor.getString(indexUrl);
                    openUrl(url);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private ProxyApi getProxyApiService() {
        // The false argument makes the XML converter non-strict, so feed elements the model does
        // not declare are tolerated.
        SimpleXMLConverter converter = new SimpleXMLConverter(false);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("ams.podcasts.proxy", "http://proxy-host.example"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(converter)
                .build();
        return restAdapter.create(ProxyApi.class);
    }

    private void openUrl(String url) {
        // When offline, no request is made and no message is shown, so the list stays empty.
        if (CheckInternetConnection.isConnected(getActivity())) {
            ProxyApi proxyApi = getProxyApiService();
            // The call is asynchronous; its result arrives in success or failure on this fragment.
            proxyApi.getPodcastsRequest(url, this);
        }
    }

    @Override
    public void success(PodcastsItemRequest podcastsItemRequest, Response response) {
        // The response can arrive after the fragment is detached, when there is no activity to
        // build an adapter or a toast with.
        if (isAdded()) {
            podcastsItemList = podcastsItemRequest.getChannel().getPodcastsItems();
            for(PodcastsItemRequest.PodcastsItem podcastsItem : podcastsItemList) {
                String url = null;
                String type = null;

                PodcastsItemRequest.Content content = podcastsItem.getContent();
                if(content != null) {
                    url = content.getUrl();
                    type = content.getType();
                }

                content = podcastsItem.getEnclosure();
                // The enclosure is used only if it has both values and the content lacked one.
                // Example: content with a url but no type, and an enclosure with both, takes both
                // from the enclosure. An incomplete enclosure keeps the content's values.
                if((url == null || type == null) && content != null && content.getType() != null && content.getUrl() != null){
                    url = content.getUrl();
                    type = content.getType();
                }

                // The url is left null when no source had one; the adapter's download button and
                // onListItemClick both skip such items.
                podcastsItem.setUrl(url);
                podcastsItem.setType(type);
            }
            PodcastsContentAdapter adapter = new PodcastsContentAdapter(getActivity(), podcastsItemList);
            setListAdapter(adapter);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (isAdded()) {
            Toaster.showError(getActivity(), getString(R.string.error_read_podcaasts_list));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // the header row has no podcast item
        if (id < 0) {
            return;
        }
        // Ids come from the adapter's getItemId, which is the item's index, while the header
        // shifts list positions by one. For example, the first episode is at position 1 but has id
        // 0.
        PodcastsItemRequest.PodcastsItem podcastsItem = podcastsItemList.get((int)id);
        String url = podcastsItem.getUrl();
        if (url == null) {
            return;
        }
        String type = podcastsItem.getType();

        if(type == null) {
            type = "";
        }
        // For example, "video/mp4" gives "video", and an empty type gives "".
        StringTokenizer stringTokenizer = new StringTokenizer(type, "/");
        String mediaType = stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : "";
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        switch (mediaType){
            case VIDEO:
                i.setDataAndType(Uri.parse(url), "video/*");
                break;
            case AUDIO:
                i.setDataAndType(Uri.parse(url), "audio/*");
                break;
            // Any other major type, including a missing one, is opened as audio.
            default:
                i.setDataAndType(Uri.parse(url), "audio/*");
                break;
        }
        startActivity(i);

    }
}
