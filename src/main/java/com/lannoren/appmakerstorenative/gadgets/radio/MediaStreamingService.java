/*
 * Keeps at most one MediaPlayer and a status (play, pause, stop, error) for the stream it plays,
 * driven by intents sent to onStartCommand. A play intent resumes the paused stream when the URL
 * and id match; otherwise it releases any player and prepares a new one asynchronously. A pause
 * intent pauses a playing stream and stops anything else. Every status change goes out as a local
 * broadcast carrying the row id, which MediaStreamingReceiver turns into onPlay, onPause, onStop
 * or onError; an intent with no known action just repeats the current status.
 */
package com.lannoren.appmakerstorenative.gadgets.radio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Plays one stream URL at a time with MediaPlayer and broadcasts its play/pause/stop/error status,
 * with the id of the row it plays, to MediaStreamingReceiver.
 */
public class MediaStreamingService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    private static final String ACTION_PLAY = "com.lannoren.appmakerstorenative.radio.PLAY";
    private static final String ACTION_PAUSE = "com.lannoren.appmakerstorenative.radio.PAUSE";
    private static final String ACTION_STATUS = "com.lannoren.appmakerstorenative.radio.STATUS";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_STATUS = "status";
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_STOP = 3;
    private static final int STATUS_ERROR = 4;

    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private long mId = -1;
    /**
     * Only the pause branch sets PAUSE, and only while a player exists, so PAUSE implies
     * mMediaPlayer is non-null.
     */
    private int mStatus = STATUS_STOP;

    public static Intent getStartServiceAndPlayIntent(Context context, String url, long id) {
        return new Intent(context, MediaStreamingService.class).setAction(ACTION_PLAY)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_ID, id);
    }

    public static Intent getPausePlayingIntent(Context context) {
        return new Intent(context, MediaStreamingService.class).setAction(ACTION_PAUSE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            String url = intent.getStringExtra(EXTRA_URL);
            long id = intent.getLongExtra(EXTRA_ID, -1);
            // Resume requires the same id and a non-null equal URL; another stream, or the same
            // one from another row, starts afresh.
            if (mStatus == STATUS_PAUSE && id == mId && url != null && url.equals(mUrl)) {
                mMediaPlayer.start();
                setStatus(STATUS_PLAY);
            } else {
                play(url, id);
            }
        } else if (ACTION_PAUSE.equals(action) && mStatus == STATUS_PLAY) {
            mMediaPlayer.pause();
            setStatus(STATUS_PAUSE);
        } else if (ACTION_PAUSE.equals(action)) {
            release();
            setStatus(STATUS_STOP);
        } else {
            // Reached by the action-less intent of getStatusAsync; the current status is broadcast
            // unchanged.
            setStatus(mStatus);
        }
        // If the process is killed, the service is not recreated until another intent arrives.
        return START_NOT_STICKY;
    }

    private void play(String url, long id) {
        // STOP goes out before mId changes, so it carries the old row's id and that row resets.
        if (release()) {
            setStatus(STATUS_STOP);
        }
        mUrl = url;
        mId = id;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or I/O failure in setDataSource takes the same path as a player error.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        setStatus(STATUS_PLAY);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        release();
        // Receivers get onError and then onStop; the service ends in STOP, so a later play starts
        // a new player.
        setStatus(STATUS_ERROR);
        setStatus(STATUS_STOP);
        // True marks the error handled, so MediaPlayer does not also call an OnCompletionListener.
        return true;
    }

    /** Releases the player; true if there was one. */
    private boolean release() {
        if (mMediaPlayer == null) {
            return false;
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
        return true;
    }

    private void setStatus(int status) {
        mStatus = status;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STATUS)
                .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_ID, mId));
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Receives the service's status broadcasts while registered.
     */
    public abstract static class MediaStreamingReceiver extends BroadcastReceiver {

        private Context mContext;

        public MediaStreamingReceiver(Context context) {
            mContext = context;
        }

        public void register() {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(this, new IntentFilter(ACTION_STATUS));
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        }

        /** Asks the service to broadcast its current status. */
        public void getStatusAsync() {
            // Starts the service if needed; a fresh one reports STOP with id -1.
            mContext.startService(new Intent(mContext, MediaStreamingService.class));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(EXTRA_ID, -1);
            // A missing status extra is treated as STOP.
            switch (intent.getIntExtra(EXTRA_STATUS, STATUS_STOP)) {
                case STATUS_PLAY:
                    onPlay(id);
                    break;
                case STATUS_PAUSE:
                    onPause(id);
                    break;
                case STATUS_ERROR:
                    onError(id);
                    break;
                default:
                    onStop(id);
                    break;
            }
        }

        public abstract void onPlay(long id);

        public abstract void onPause(long id);

        public abstract void onStop(long id);

        public abstract void onError(long id);
    }
}
