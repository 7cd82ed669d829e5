/*
 * Stand-in for Google Cast's RemoteMediaClient (com.google.android.gms.cast.framework.media),
 * which no registry serves: the media client of a cast session. With no receiver device behind
 * it, it keeps the media it was given and the player state that its commands set, and reports
 * each change to its callbacks and progress listeners. As the framework's, it is used on the main
 * thread, where it calls its listeners, and refuses a command from another thread.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private MediaStatus mediaStatus;

    public static abstract class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * periodMs is ignored: listeners hear progress only within each status notice, never on a
     * timer as in the framework, which calls them periodically.
     */
    public void addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    public boolean hasMediaSession() {
        return getMediaInfo() != null;
    }

    public int getPlayerState() {
        return mediaStatus == null ? MediaStatus.PLAYER_STATE_UNKNOWN : mediaStatus.getPlayerState();
    }

    public int getIdleReason() {
        return mediaStatus == null ? MediaStatus.IDLE_REASON_NONE : mediaStatus.getIdleReason();
    }

    public boolean isPlaying() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    /**
     * The position is the last one set by load, seek or a command; unlike the framework's
     * estimate, it does not advance while media plays.
     */
    public long getApproximateStreamPosition() {
        return mediaStatus == null ? 0 : mediaStatus.getStreamPosition();
    }

    public long getStreamDuration() {
        final MediaInfo mediaInfo = getMediaInfo();
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        update(mediaInfo, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                MediaStatus.IDLE_REASON_NONE, playPosition, null, mediaInfo.getCustomData());
        for (Callback callback : callbacks) {
            callback.onMetadataUpdated();
        }
    }

    public void play() {
        changeState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void pause() {
        changeState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void stop() {
        stop(null);
    }

    public void stop(JSONObject customData) {
        if (hasMediaSession()) {
            update(getMediaInfo(), MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED,
                    getApproximateStreamPosition(), mediaStatus.getActiveTrackIds(), customData);
        }
    }

    public void seek(long position) {
        if (hasMediaSession()) {
            update(getMediaInfo(), getPlayerState(), getIdleReason(), position,
                    mediaStatus.getActiveTrackIds(), mediaStatus.getCustomData());
        }
    }

    public void setActiveMediaTracks(long[] trackIds) {
        if (hasMediaSession()) {
            update(getMediaInfo(), getPlayerState(), getIdleReason(), getApproximateStreamPosition(),
                    trackIds.clone(), mediaStatus.getCustomData());
        }
    }

    public void requestStatus() {
        checkMainThread();
        notifyStatus();
    }

    private void changeState(int playerState, int idleReason) {
        if (hasMediaSession()) {
            update(getMediaInfo(), playerState, idleReason, getApproximateStreamPosition(),
                    mediaStatus.getActiveTrackIds(), mediaStatus.getCustomData());
        }
    }

    /**
     * Status and progress callbacks run synchronously inside the command, before it returns, where
     * the framework calls them once the receiver reports its new status.
     */
    private void update(MediaInfo mediaInfo, int playerState, int idleReason, long position,
                        long[] activeTrackIds, JSONObject customData) {
        checkMainThread();
        mediaStatus = new MediaStatus(mediaInfo, playerState, idleReason, position, activeTrackIds, customData);
        notifyStatus();
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("RemoteMediaClient is used on the main thread");
        }
    }

    private void notifyStatus() {
        for (Callback callback : callbacks) {
            callback.onStatusUpdated();
        }
        for (ProgressListener listener : progressListeners) {
            listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
        }
    }
}
