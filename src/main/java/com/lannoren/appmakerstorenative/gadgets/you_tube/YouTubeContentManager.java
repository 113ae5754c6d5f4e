/*
 * Reads and writes the YouTube cache through the app's ContentProvider, using the context's
 * ContentResolver. "youtube_channel" rows are keyed by channel name in "_id" and hold the resolved
 * channel id and uploads playlist id. Each playlist item is stored as one "youtube_channel_video"
 * row. YouTubeChannelVideosFragment calls these methods from its network request.
 */
package com.lannoren.appmakerstorenative.gadgets.you_tube;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import java.util.ArrayList;

public class YouTubeContentManager {
    private final Context mContext;

    public YouTubeContentManager(Context context) {
        mContext = context;
    }

    public String getUploadsPlaylistIdByChannelName(String channelName) {
        return getStringColumnValueByChannelRow(channelName, "uploads_id");
    }

    public String getChannelIdByChannelName(String channelName) {
        return getStringColumnValueByChannelRow(channelName, "channel_id");
    }

    /**
     * Returns null when no row matches or the column holds no value; the cursor is closed in
     * finally even if the query throws.
     */
    private String getStringColumnValueByChannelRow(String channelName, String columnName) {
        String id = null;
        Cursor cursor = null;
        try {
            // The channel name serves as the row key.
            cursor = getContentResolver().query(AppProvider.contentUri("youtube_channel"), null, "_id=?", new String[]{channelName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = CursorUtils.getString(cursor, columnName);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return id;

    }

    public void saveChannelIdForChannelName(String channelName, String channelId) {
        saveColumnValueForChannelRow(channelName, "channel_id", channelId);
    }

    public void saveUploadsPlaylistIdForChannelName(String channelName, String uploadsPlaylistId) {
        saveColumnValueForChannelRow(channelName, "uploads_id", uploadsPlaylistId);
    }

    /**
     * Each call inserts a row holding only "_id" and the given column.
     */
    private void saveColumnValueForChannelRow(String channelName, String columnName, String value) {
        ContentValues values = new ContentValues();
        values.put("_id", channelName);
        values.put(columnName, value);
        getContentResolver().insert(AppProvider.contentUri("youtube_channel"), values);
    }

    public void savePlaylistVideosForChannelName(String channelName, PlaylistItemListResponse searchListResponse) {
        ArrayList<ContentValues> values = new ArrayList<>(searchListResponse.getItems().size());
        for (PlaylistItem item : searchListResponse.getItems()) {
            ContentValues row = new ContentValues();
            row.put("channel_name", channelName);
            row.put("video_key", item.getContentDetails().getVideoId());
            row.put("video_title", item.getSnippet().getTitle());
            // Publish time as epoch milliseconds, which the grid sorts by in descending order.
            row.put("uploaded", item.getSnippet().getPublishedAt().getValue());
            values.add(row);
            // A page fetched again replaces its videos instead of adding them twice.
            getContentResolver().delete(AppProvider.contentUriNoNotify("youtube_channel_video"), "channel_name=? and video_key=?",
                    new String[]{channelName, item.getContentDetails().getVideoId()});
        }
        // One bulk insert after all the deletes writes the whole page at once.
        getContentResolver().bulkInsert(AppProvider.contentUri("youtube_channel_video"), values.toArray(new ContentValues[values.size()]));

    }


    private ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

}
