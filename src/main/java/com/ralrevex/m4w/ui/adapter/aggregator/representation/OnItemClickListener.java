package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.models.PlayerModel;

/**
 * The screens that a lane's items open; the host fragment routes them.
 */
public interface OnItemClickListener {
    void openAllChannels(@NonNull Bundle data);

    void openPlayer(@NonNull PlayerModel playerModel);

    void openTitleCard(@NonNull Bundle data);

    void openTitleCardPlaylist(@NonNull Bundle data);

    void openVideoGrid(@NonNull Bundle data);
}
