package com.ralrevex.orionandroid.ui.activity;

import android.content.Intent;

import com.ralrevex.orionandroid.player.PlaybackException;

/**
 * The screen that plays a title. It is started for a result (request 101); when playback ends on
 * an error, the caller reads the PlaybackException under "EXCEPTION".
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Ends playback with the given error: the result is not OK and carries the exception.
     */
    public void close(final PlaybackException exception) {
        final Intent data = new Intent();
        data.putExtra("EXCEPTION", exception);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
