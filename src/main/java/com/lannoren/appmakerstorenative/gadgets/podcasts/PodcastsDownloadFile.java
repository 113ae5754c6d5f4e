/*
 * Starts one download through the system DownloadManager when constructed and reacts to its
 * broadcasts. The constructor queues a Wi-Fi-only request that saves into the public Downloads
 * folder. The file name is the title with some characters removed, plus an extension chosen by the
 * major MIME type. It then registers a receiver for download notification clicks, which opens the
 * system downloads screen, and creates DownloadReceiverEndDownload, which registers for
 * completion. When the completion broadcast for this download id arrives, both receivers are
 * unregistered and the status is queried. On success, a notification is posted that opens the file
 * with the given MIME type. Both receivers are registered on the passed context.
 */
package com.lannoren.appmakerstorenative.gadgets.podcasts;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.lannoren.appmakerstorenative.R;

import java.util.StringTokenizer;

public class PodcastsDownloadFile {

    /**
     * Kept in a field so the completion receiver can unregister it.
     */
    private DownloadReceiverClicked downloadReceiverClicked;

    public PodcastsDownloadFile(Context context, String urlDownloadMp3, String title, String downloadType) {
        //#setup download manager
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(urlDownloadMp3);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        //set allowed network types
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // downloadType must contain at least one character other than "/"; otherwise nextToken
        // below throws.
        StringTokenizer stringTokenizer = new StringTokenizer(downloadType, "/");

        //set title
        request.setTitle(title);
        // The cleaning keeps the title a single usable file name: "/" becomes "_", and ":" and "?"
        // are dropped. Example: "Ep 1: Why?" becomes "Ep 1 Why".
        title = title.replaceAll("/", "_");
        title = title.replaceAll(":", "");
        title = title.replaceAll("\\?", "");

        //set notification visibility
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The major type picks the extension: "video/mp4" gives ".mpeg", while "audio/..." and any
        // other type give ".mp3".
        switch (stringTokenizer.nextToken()){
            case PodcastsContentFragment.AUDIO:
                //set destination
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".mp3");
                break;
            case PodcastsContentFragment.VIDEO:
                //set destination
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".mpeg");
                break;
            default:
                //set destination
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".mp3");
                break;
        }

        //queue download and save the refererence
        long downloadID = downloadManager.enqueue(request);

        // intent filter for the download notification click broadcast
        IntentFilter filterDownloadReceiverClicked = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadReceiverClicked = new DownloadReceiverClicked();
        context.registerReceiver(downloadReceiverClicked, filterDownloadReceiverClicked);

        // Constructing it is enough: its constructor registers the completion receiver, which
        // holds on to this object.
        DownloadReceiverEndDownload downloadReceiverEndDownload = new DownloadReceiverEndDownload(context, downloadID, downloadManager, title, downloadType);
    }

    private class DownloadReceiverEndDownload {
        /**
         * The id is fixed, so a newer completion notification replaces an earlier one that is
         * still showing.
         */
        private static final int NOTIFY_ID = 101;
        /**
         * Set from the query result just before receive reads it.
         */
        private String uriDownloadFile;

        public DownloadReceiverEndDownload(final Context context, final long downloadId, final DownloadManager downloadManager, final String title, final String downloadType) {
            // intent filter for our DOWNLOAD COMPLETE broadcast
            BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Completion broadcasts also come for other downloads, so only the one
                    // matching this id is handled.
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                            && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                        // Both receivers are removed once the download has finished, whatever its
                        // status.
                        context.unregisterReceiver(this);
                        context.unregisterReceiver(downloadReceiverClicked);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        // A download that no longer exists gives an empty cursor, and no
                        // notification is posted.
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // Failed downloads also send a completion broadcast; only a successful
                            // one leads to a notification.
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                uriDownloadFile = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                receive(context, title, downloadType);
                            }
                        }
                    }
                }
            };
            context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        private void receive(Context context, String title, String downloadType) {
            try {
                Intent notificationIntent = new Intent();
                notificationIntent.setAction(android.content.Intent.ACTION_VIEW);
                // The intent opens the local file URI reported by DownloadManager with the MIME
                // type the download was started with.
                notificationIntent.setDataAndType(Uri.parse(uriDownloadFile), downloadType);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        context);
                mBuilder.setContentTitle(title);
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                mBuilder.setLargeIcon(largeIcon);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(NOTIFY_ID, mBuilder.build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class DownloadReceiverClicked extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system downloads screen opens on this broadcast for as long as the receiver
            // stays registered.
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                openDownloadActivity(context);
            }
        }

        private void openDownloadActivity(Context context) {
            Intent intent = new Intent();
            intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is required because the receiving context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
