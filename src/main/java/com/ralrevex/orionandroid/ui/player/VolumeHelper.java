package com.ralrevex.orionandroid.ui.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and changes the media volume (AudioManager.STREAM_MUSIC) for the volume controls, and
 * reports each change to its listener as (muted, volume, max volume). Muting remembers the
 * volume, so that unmuting goes back to it.
 */
public class VolumeHelper {

    public interface IVolumeListener {
        void onVolumeUpdated(boolean isMuted, long volume, long maxVolume);
    }

    private final AudioManager audioManager;
    private final IVolumeListener listener;
    /**
     * The volume that unmuting restores.
     */
    private int volumeBeforeMute;
    /**
     * 0 for the speaker, 1 for a headset: each output keeps its own volume.
     */
    private int location;

    public VolumeHelper(Context context, IVolumeListener listener) {
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
        this.volumeBeforeMute = getVolume();
    }

    /**
     * Reports the current volume without changing it.
     */
    public void updateCurrentVolume() {
        notifyListener();
    }

    /**
     * Shows the volume again after the screen comes back, as the system may have changed it.
     */
    public void restoreCurrentVolume() {
        notifyListener();
    }

    /**
     * One step up for a positive direction, one step down otherwise.
     */
    public void updateState(int direction) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        notifyListener();
    }

    /**
     * Mutes, remembering the current volume (or the given progress), or unmutes back to it.
     */
    public void toggle(int currentProgress) {
        int volume = getVolume();
        if (volume > 0) {
            volumeBeforeMute = volume;
            setVolume(0);
        } else {
            int restored = volumeBeforeMute > 0 ? volumeBeforeMute : Math.max(currentProgress, 1);
            setVolume(restored);
        }
        notifyListener();
    }

    /**
     * The volume while the user drags the bar.
     */
    public void rewinding(int progress) {
        setVolume(progress);
        notifyListener();
    }

    /**
     * The volume where the user let go of the bar.
     */
    public void rewindTo(int progress) {
        setVolume(progress);
        if (progress > 0) {
            volumeBeforeMute = progress;
        }
        notifyListener();
    }

    /**
     * The output changed (0 speaker, 1 headset); its own volume is shown.
     */
    public void updateLocation(int location) {
        if (this.location != location) {
            this.location = location;
            volumeBeforeMute = getVolume();
        }
        notifyListener();
    }

    private int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void setVolume(int volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)), 0);
    }

    private void notifyListener() {
        int volume = getVolume();
        listener.onVolumeUpdated(volume == 0, volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }
}
