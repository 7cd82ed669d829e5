package com.ralrevex.orionandroid.utils;

import androidx.annotation.Nullable;

import com.obteria.activecloak.ObteriaPlayer;
import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.ProxyPlayer;

/**
 * Helpers for the app's players.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * After the screen turns, the DRM player's output is fitted to its view again; the ExoPlayer
     * view follows its layout by itself. A ProxyPlayer is looked through to the player it wraps.
     */
    public static void changeObteriaPlayerOrientation(@Nullable OrionPlayer player) {
        OrionPlayer target = player instanceof ProxyPlayer ? ((ProxyPlayer) player).getPlayer() : player;
        if (target instanceof ObteriaPlayer) {
            ((ObteriaPlayer) target).updateDisplay();
        }
    }
}
