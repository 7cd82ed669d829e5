package com.ralrevex.orionandroid.ui.playernew;

/**
 * A playback error: its code and a parameter that goes with it (a time or a level).
 */
public interface IPlayerError {

    int getCode();

    long getAditionalParam();
}
