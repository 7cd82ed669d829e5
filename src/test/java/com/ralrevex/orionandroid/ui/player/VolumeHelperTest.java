/*
 * Checks VolumeHelper's mute toggle and its clamping against Robolectric's AudioManager on the
 * music stream. The helper's callback copies what it reports into two fields that the assertions
 * read.
 */
package com.ralrevex.orionandroid.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeHelperTest {

    /**
     * Written by the callback lambdas; a lambda cannot assign to a local, so fields are used.
     */
    private boolean lastMuted;
    private long lastVolume;

    @Test
    public void toggleMutesAndRestoresTheVolumeBeforeMute() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A level of 5 is set first so there is a volume for the unmute to restore.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VolumeHelper helper = new VolumeHelper(context, (muted, volume, maxVolume) -> {
            lastMuted = muted;
            lastVolume = volume;
        });

        // Toggling at volume 5 mutes, which sets the stream to 0. Toggling again from 0 unmutes
        // and reports the remembered 5, not the current 0.
        helper.toggle(5);
        assertTrue(lastMuted);
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        helper.toggle(0);
        assertFalse(lastMuted);
        assertEquals(5, lastVolume);
    }

    @Test
    public void rewindToIsClampedToTheStreamMaximum() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        VolumeHelper helper = new VolumeHelper(context, (muted, volume, maxVolume) -> lastVolume = volume);

        // 1000 is far above the music stream's maximum, so the callback is expected to receive
        // that maximum instead.
        helper.rewindTo(1000);

        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), lastVolume);
    }
}
