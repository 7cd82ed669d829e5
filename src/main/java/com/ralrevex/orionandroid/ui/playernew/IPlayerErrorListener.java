package com.ralrevex.orionandroid.ui.playernew;

/**
 * Receives the errors an error handler decided to show: the error type, the original code and
 * the time or parameter that goes with it.
 */
public interface IPlayerErrorListener {

    void onError(int type, int code, long time);
}
