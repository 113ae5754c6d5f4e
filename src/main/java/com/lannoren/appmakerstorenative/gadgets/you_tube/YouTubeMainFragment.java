/*
 * Decides how a YouTube gadget is shown by counting its stored video and channel items. It then
 * shows tabs, a single list, one channel's videos, or hands off to an external player. The video
 * query runs first, and its result starts the channel query, so the choice in onLoadFinished waits
 * until both mHasVideos and mHasChannels are non-null. The counts, the single movie key and the
 * single channel bundle cached there are read again later by the tab listener. Child screens are
 * swapped into flContainer through the child fragment manager, while the tab strip lives in the
 * activity's layout.
 */
package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.Intents;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetFragment;
import com.lannoren.appmakerstorenative.utils.CursorUtils;

public class YouTubeMainFragment extends BaseGadgetFragment {

    public static final int TAB_VIDEOS = 0;
    public static final int TAB_CHANNELS = 1;
    public static final int REQUEST_CODE = 111;
    private static final int VIDEOS_LOADER_ID = 2;
    private static final int CHANNELS_LOADER_ID = 3;
    /**
     * Boxed so that null means the matching query has not finished yet; both must be set before
     * any screen is chosen.
     */
    private Boolean mHasVideos, mHasChannels;
    private TabLayout tabLayout;
    /**
     * Key of the only video, set only when exactly one video row exists.
     */
    private String movieKey;
    /**
     * Arguments for the single channel, built only when exactly one channel row exists.
     */
    private Bundle bundleChannel;
    /**
     * Row counts stay 0 when a query returns no rows; a value of 1 selects the direct single-item
     * path.
     */
    private int countVideo;
    private int countChannel;

    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Emptying the child back stack first means switching tabs never leaves screens from
            // the other tab to return to.
            clearBackStack();
            switch (tab.getPosition()){
                case TAB_VIDEOS:
                    openChildFragment(new YouTubeVideosFragment(), getArguments());
                    break;
                case TAB_CHANNELS:
                    // Mirrors the single-channel shortcut in onLoadFinished: one channel jumps
                    // straight to its videos instead of showing a one-row list.
                    if (countChannel == 1) {
                        openChildFragment(new YouTubeChannelVideosFragment(), bundleChannel);
                    } else {
                        openChildFragment(new YouTubeChannelsFragment(), getArguments());
                    }
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_youtube_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up on the activity rather than on the inflated view, so the tab strip belongs to
        // the host layout.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        // Only the video query starts here; the channel query is started from onLoadFinished once
        // video results arrive.
        getLoaderManager().initLoader(VIDEOS_LOADER_ID, Bundle.EMPTY, this);
    }

    @Override
    public android.support.v4.content.CursorLoader onCursorLoaderCreate(Context context, int id, Bundle args) {
        android.support.v4.content.CursorLoader cursorLoader = null;

        switch (id){
            case VIDEOS_LOADER_ID:
                cursorLoader = new android.support.v4.content.CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("gadget_item_you_tube"),
                        new String[]{BaseColumns._ID, "movie_key"},
                        "parent_id=? and url_type =?",
                        new String[]{getGadgetId() + "", "video"},
                        null);
                break;
            case CHANNELS_LOADER_ID:
                cursorLoader = new android.support.v4.content.CursorLoader(getActivity(),
                        AppProvider.contentUriNoNotify("gadget_item_you_tube"),
                        new String[]{BaseColumns._ID, "channel"},
                        "parent_id=? and url_type =?",
                        new String[]{getGadgetId() + "", "channel"},
                        null);
                break;
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case VIDEOS_LOADER_ID:
                // moveToFirst succeeds only for a non-empty cursor, so inside this branch the
                // count is at least 1 and mHasVideos becomes true.
                if (data.moveToFirst()) {
                    countVideo = data.getCount();
                    mHasVideos = countVideo > 0;
                    if (countVideo == 1) {
                        movieKey = CursorUtils.getString(data, "movie_key");
                    }
                } else {
                    mHasVideos = false;
                }
                // Chains the second query; initLoader reuses an existing loader with the same id,
                // so repeated video results do not start a new one.
                getLoaderManager().initLoader(CHANNELS_LOADER_ID, Bundle.EMPTY, this);
                break;

            case CHANNELS_LOADER_ID:
                if (data.moveToFirst()) {
                    countChannel = data.getCount();
                    mHasChannels = countChannel > 0;
                    if (countChannel == 1) {
                        String channel = CursorUtils.getString(data, "channel");
                        bundleChannel = YouTubeChannelVideosFragment.createNewInstanceBundle(channel);
                    }
                } else {
                    mHasChannels = false;
                }
                break;
        }

        // Worked cases: 3 videos and 2 channels give tabs; 1 video and 0 channels launch the
        // player for movieKey; 0 videos and 1 channel open that channel's videos; 0 and 0 show
        // nothing.
        if (mHasVideos != null && mHasChannels != null) {
            if (mHasVideos && mHasChannels) {
                setupTabs();
            } else if (mHasVideos){
                if (countVideo == 1){
                    // The result arrives in onActivityResult, which backs out of this screen when
                    // the player returns.
                    startActivityForResult(Intents.youtubeIntent(movieKey + ""), REQUEST_CODE);
                } else {
                    openChildFragment(new YouTubeVideosFragment(), getArguments());
                }
            } else if (mHasChannels){
                if (countChannel == 1) {
                    openChildFragment(new YouTubeChannelVideosFragment(), bundleChannel);
                } else {
                    openChildFragment(new YouTubeChannelsFragment(), getArguments());
                }
            }
        }
    }

    private void setupTabs() {
        // The tab count guard stops tabs being added twice when results are delivered again, for
        // example after a configuration change; the listener is attached once per view.
        if (isAdded() && tabLayout.getTabCount() == 0) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.you_tube_videos_tab), TAB_VIDEOS);
            tabLayout.addTab(tabLayout.newTab().setText(R.string.you_tube_channels_tab), TAB_CHANNELS);
            tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
            // The listener is attached after the tabs are added, so the videos list for the
            // initial tab is opened here directly.
            openChildFragment(new YouTubeVideosFragment(), getArguments());
        } else if (isAdded()) {
            // When tabs already exist, the listener is removed before being added again so that it
            // stays registered just once.
            tabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
            tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        }
    }

    private void clearBackStack() {
        // The do-while pops at least once, then keeps popping immediately until the child stack is
        // empty.
        do {
            getChildFragmentManager().popBackStackImmediate();
        } while (getChildFragmentManager().getBackStackEntryCount() > 0);
    }

    private void openChildFragment(Fragment fragment, Bundle args) {
        // Arguments are set before the transaction is committed; the same Bundle from getArguments
        // may be handed to several children.
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Up navigation first walks back through child screens; the parent handles it only when
        // the child stack is empty.
        if (item.getItemId() == android.R.id.home && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // Any result for REQUEST_CODE, whether success or cancel, closes this screen.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tab strip belongs to the activity, so the listener is detached when this view is
        // destroyed.
        tabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
    }
}
