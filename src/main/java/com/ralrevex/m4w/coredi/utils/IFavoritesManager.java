package com.ralrevex.m4w.coredi.utils;

import android.app.Activity;
import android.os.Bundle;

import com.ralrevex.m4w.coredi.tools.IUpdate;

/**
 * Keeps the user's favourite channels. The Sync methods block and belong on worker threads; the
 * WithNotify ones run in the background and report to the given update.
 */
public interface IFavoritesManager {

    void addChannelToFavorites(String channelId) throws Exception;

    void addChannelToFavoritesSync(String channelId) throws Exception;

    void addChannelToFavoriteWithNotify(Bundle channelBundle, IUpdate<Boolean> update);

    boolean hasFavoriteChannel(String channelId);

    boolean hasFavoriteChannels();

    void removeChannelFromFavoritesSync(String channelId) throws Exception;

    void removeChannelFromFavoriteWithNotify(Bundle channelBundle, IUpdate<Boolean> update);

    /**
     * The activity that shows the notifications of the WithNotify methods.
     */
    void setCurrentActivity(Activity activity);
}
