package com.ralrevex.horizon.ui.player;

import com.ralrevex.orionandroid.viewmodel.watchtv.IProgrammeTile;

/**
 * Hears the user move the seek bar of a programme's tile.
 */
public interface ISeekBarProgressListener {

    /**
     * @param position the chosen time, in milliseconds since the epoch
     */
    void onSeekBarProgressChanged(IProgrammeTile programmeTile, long position);
}
