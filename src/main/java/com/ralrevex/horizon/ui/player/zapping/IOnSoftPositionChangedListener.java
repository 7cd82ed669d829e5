/*
 * Callback for a changed soft position and for entering or leaving a scroll state.
 */
package com.ralrevex.horizon.ui.player.zapping;

public interface IOnSoftPositionChangedListener {
    void onSoftPositionChanged(int pPosition);

    void onScrollChanged(boolean pIsInScrollState);
}
