/*
 * Contract for live tiles. It covers two text lines with accessibility text, a watch progress bar,
 * status icons on the lines, a third-party app badge, a channel logo and live image, an optional
 * memory cache, and a switch that turns off drawing.
 */
package com.ralrevex.horizon.ui.tiles.live;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.cache.MemoryCache;

public interface ILiveTileView {

    void setFirstLine(@Nullable String text, String contentDescription);

    void setWatchProgress(int progress);

    void setSecondLine(@Nullable String text, String contentDescription);

    void showThirdPartyIcon();

    void hideThirdPartyIcon();

    void showAdult();

    void showReplayIcon();

    void showOutOfHomeIcon();

    void setWatchProgressInterval(@NonNull Long round, @NonNull Long programDuration);

    void clearLines();

    void viewLiveImage(@Nullable String url, @Nullable String channelId);

    void viewChannelLogo(@Nullable String provider, @Nullable String channel);

    void setMemoryCache(MemoryCache memoryCache);

    void setWillNotDrawTile(boolean isReadyForUse);
}
