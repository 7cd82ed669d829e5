package com.ralrevex.orionandroid.ui.playernew;

/**
 * The playback position, in milliseconds.
 */
public interface IPlayerPosition {

    long getCurrentPosition();

    void setCurrentPosition(long position);
}
