package com.ralrevex.horizon.ui.player.zapping;

/**
 * Hears the channel that hard zapping and the quick zapping picker settle on, and whether the
 * channel strip is being scrolled.
 */
public interface IOnZappingPositionChanged {
    void onHardPositionChanged(int position);

    void onQuickPositionChanged(int position);

    void onScrollChanged(boolean isInScrollState);
}
