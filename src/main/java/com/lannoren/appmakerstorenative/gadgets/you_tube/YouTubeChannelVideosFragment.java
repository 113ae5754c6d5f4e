/*
 * Shows a grid of a YouTube channel's uploaded videos and fetches them page by page. The grid
 * follows a CursorLoader over the channel's "youtube_channel_video" rows, newest first, so it
 * displays whatever has been stored. updateVideos fetches one page of up to 50 uploads in a spice
 * request and stores it through YouTubeContentManager. EndlessScrollListener asks for further
 * pages while scrolling, and mNextPageToken carries the position between requests. A page shorter
 * than 50 items ends paging.
 */
package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.Intents;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Glider;
import com.lannoren.appmakerstorenative.utils.OneParamBundle;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class YouTubeChannelVideosFragment extends BaseAppFragment {

    /**
     * Argument key shared by createNewInstanceBundle and onCreate.
     */
    private static final String PARAM_CHANNEL_NAME = "channel_name";
    private String mChannelName;
    private YouTubeChannelVideoAdapter mVideoAdapter;
    private View mFooter;
    private String mNextPageToken;
    private EndlessScrollListener scrollListener;

    /**
     * Arguments bundle this fragment expects; onCreate fails without it.
     */
    public static Bundle createNewInstanceBundle(String channelName) {
        return OneParamBundle.newInstance(PARAM_CHANNEL_NAME, channelName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments make getArguments return null; the resulting NullPointerException is
        // rethrown as an IllegalStateException that names the expected factory method.
        try {
            mChannelName = getArguments().getString(PARAM_CHANNEL_NAME);
        } catch (NullPointerException e) {
            throw new IllegalStateException("Bundle with params should be passed to fragment, using createNewInstanceBundle", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gadget_youtube_channel_videos, container, false);
        GridView mGridView = (GridView) root.findViewById(R.id.grid);
        // Loading indicator for further pages; it is hidden when the loader delivers, a request
        // fails or paging ends.
        mFooter = root.findViewById(R.id.footer);

        setupVideoAdapter(mGridView);
        setupOnScrollListener(mGridView);
        return root;
    }

    private void setupVideoAdapter(GridView gridView) {
        mVideoAdapter = new YouTubeChannelVideoAdapter(getActivity());
        gridView.setAdapter(mVideoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag holds the video key set in bindView; concatenating with an empty string
                // turns it into a String.
                startActivity(Intents.youtubeIntent("" + view.getTag()));
            }
        });
        // restartLoader discards any earlier loader with id 0, so the query always uses the
        // current mChannelName.
        getLoaderManager().restartLoader(0, Bundle.EMPTY, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                return new CursorLoader(getActivity(), AppProvider.contentUri("youtube_channel_video"), null,
                        "channel_name=?", new String[]{mChannelName}, "uploaded desc");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
                // changeCursor also closes the previous cursor.
                mVideoAdapter.changeCursor(data);
                mFooter.setVisibility(View.GONE);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
                // Drops the cursor when the loader resets so the adapter holds no stale data.
                mVideoAdapter.changeCursor(null);
            }
        });
    }

    private void setupOnScrollListener(GridView gridView) {
        scrollListener = new EndlessScrollListener(gridView, new EndlessScrollListener.RefreshListener() {
            @Override
            public void onRefresh(int page) {
                // Only pages above 0 trigger a fetch; the first page is requested from
                // onViewCreated.
                if (page > 0) {
                    mFooter.setVisibility(View.VISIBLE);
                    updateVideos();
                }
            }

        }) {
            @Override
            public void noMorePages() {
                super.noMorePages();
                mFooter.setVisibility(View.GONE);
            }
        };
        gridView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the view exists, so mFooter and scrollListener are set
        // before any listener callback.
        updateVideos();
    }

    private void updateVideos() {
        // Copied into finals because the request body runs on another thread after this method
        // returns.
        final String channelName = mChannelName;
        final String nextPageToken = mNextPageToken;
        getSpiceManager().execute(new SpiceRequest<PlaylistItemListResponse>(PlaylistItemListResponse.class) {
                                      @Override
                                      public PlaylistItemListResponse loadDataFromNetwork() throws Exception {
                                          YouTubeContentManager contentManager = new YouTubeContentManager(getActivity());
                                          YouTubeHelper youTubeHelper = YouTubeHelper.newHelper(getActivity());
                                          // Ids are resolved once and cached. On the first visit
                                          // the channel id and the uploads playlist id are both
                                          // fetched and saved; later visits find the playlist id
                                          // in storage and skip both lookups.
                                          String uploadsPlaylistId = contentManager.getUploadsPlaylistIdByChannelName(channelName);
                                          if (uploadsPlaylistId == null) {
                                              String channelId = contentManager.getChannelIdByChannelName(channelName);
                                              if (channelId == null) {
                                                  channelId = youTubeHelper.getChannelIdByName(channelName);
                                                  contentManager.saveChannelIdForChannelName(channelName, channelId);
                                              }
                                              uploadsPlaylistId = youTubeHelper.getUploadsPlaylistId(channelId);
                                              contentManager.saveUploadsPlaylistIdForChannelName(channelName, uploadsPlaylistId);
                                          }

                                          YouTube.PlaylistItems.List playlistItemsList = youTubeHelper.getYouTube()
                                                  .playlistItems()
                                                  .list("id,contentDetails,snippet")
                                                  .setPlaylistId(uploadsPlaylistId)
                                                  .setMaxResults(50L)
                                                  .setKey(youTubeHelper.getApiKey())
                                                  .setPageToken(nextPageToken == null ? null : nextPageToken);

                                          PlaylistItemListResponse searchListResponse = playlistItemsList.execute();
                                          // Stored for the next updateVideos call; the API returns
                                          // no token after the last page.
                                          mNextPageToken = searchListResponse.getNextPageToken();
                                          // The page is stored before the request returns, so the
                                          // listener runs after the rows are written.
                                          contentManager.savePlaylistVideosForChannelName(channelName, searchListResponse);
                                          return searchListResponse;
                                      }
                                  }
                ,
                new RequestListener<PlaylistItemListResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // The footer is hidden and more pages are reported, so scrolling can
                        // trigger another request.
                        mFooter.setVisibility(View.GONE);
                        scrollListener.notifyMorePages();
                    }

                    @Override
                    public void onRequestSuccess(PlaylistItemListResponse searchSnippetListResponse) {
                        // A short page means the end. For example, 37 items stop paging, while
                        // exactly 50 allow one more request, which may come back empty.
                        if (searchSnippetListResponse.getItems().size() < 50L) {
                            scrollListener.noMorePages();
                        } else {
                            scrollListener.notifyMorePages();
                        }
                    }
                }

        );
    }

    /**
     * Binds stored video rows to grid cells; the cursor comes from the loader through
     * changeCursor.
     */
    private class YouTubeChannelVideoAdapter extends CursorAdapter {
        private final LayoutInflater mInflater;

        public YouTubeChannelVideoAdapter(Context context) {
            // Starts with no cursor; the true flag turns on auto-requery.
            super(context, null, true);
            // The context must be an Activity, because it is cast to get its inflater.
            mInflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            return mInflater.inflate(R.layout.youtube_grid_item, viewGroup, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
            TextView titleView = (TextView) view.findViewById(android.R.id.text1);
            String videoTitle = CursorUtils.getString(cursor, "video_title");
            String videoKey = CursorUtils.getString(cursor, "video_key");
            // The thumbnail URL is derived from the video key alone.
            String thumbnailUrl = YouTubeUtils.makeHqThumbnailUrl(videoKey);
            // The click listener reads this tag to open the video.
            view.setTag(videoKey);
            titleView.setText(videoTitle);
            Glider.showWithPlaceholder(getActivity(), thumbnailUrl, imageView, R.drawable.youtube);
        }
    }
}
