package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.services.youtube.YouTube;
import com.lannoren.appmakerstorenative.R;

import java.io.IOException;

/**
 * The YouTube Data API client; its root URL is the setting "ams.youtube.url" (default: Google's).
 */
class YouTubeHelper {

    private final YouTube mYouTube;
    private final String mApiKey;

    private YouTubeHelper(Context context) {
        mYouTube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl(System.getProperty("ams.youtube.url", YouTube.DEFAULT_ROOT_URL))
                .setApplicationName(context.getString(R.string.app_name))
                .build();
        mApiKey = context.getString(R.string.youtube_api_key);
    }

    static YouTubeHelper newHelper(Context context) {
        return new YouTubeHelper(context);
    }

    YouTube getYouTube() {
        return mYouTube;
    }

    String getApiKey() {
        return mApiKey;
    }

    String getChannelIdByName(String channelName) throws IOException {
        return mYouTube.channels().list("id").setForUsername(channelName).setKey(mApiKey)
                .execute().getItems().get(0).getId();
    }

    String getUploadsPlaylistId(String channelId) throws IOException {
        return mYouTube.channels().list("contentDetails").setId(channelId).setKey(mApiKey)
                .execute().getItems().get(0).getContentDetails().getRelatedPlaylists().getUploads();
    }
}
