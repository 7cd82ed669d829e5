package com.ralrevex.m4w.ui.view.popup;

import android.view.View;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;

/**
 * Opens an item's menu from its menu button; the flag says whether the menu offers "go to
 * channel".
 */
public interface IMenuClickListener {
    void onClickChannelItem(boolean isGoChannelVisibility, @NonNull Channel channel, @NonNull View view);

    void onClickPlaylistItem(boolean isGoChannelVisibility, @NonNull Playlist playlist, @NonNull View view);

    void onVideoClickItem(boolean isGoChannelVisibility, @NonNull Video video, @NonNull View view);
}
