/*
 * Adds and removes favourite channels on the backend, and keeps the confirmed ids in a private
 * preferences file that hasFavoriteChannel and hasFavoriteChannels read without touching the
 * network. The Sync methods run the call on the caller's thread and throw on refusal. The other
 * methods go through change, which runs in the background and can report to the user and to an
 * update. On every path, the id is stored and broadcast only after the backend answers TRUE.
 * Toasts go through the activity that setCurrentActivity registered last.
 */
package com.ralrevex.m4w.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.coredi.tools.IUpdate;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.ui.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the user's favourite channels: the backend holds them, and the ids are kept on the device
 * so that the synchronous checks answer at once. Each change is broadcast under the
 * FavoriteChannelAdded and FavoriteChannelRemoved actions that the grids listen to.
 */
public class FavoritesManager implements IFavoritesManager {

    /**
     * Receivers of these two actions read the channel id from EXTRA_CHANNEL_ID.
     */
    public static final String ACTION_CHANNEL_ADDED = "com.ralrevex.m4w.ui.FavoriteChannelAdded";
    public static final String ACTION_CHANNEL_REMOVED = "com.ralrevex.m4w.ui.FavoriteChannelRemoved";
    public static final String EXTRA_CHANNEL_ID = "extra channel id";

    private static final String KEY_CHANNEL_IDS = "favorite_channel_ids";

    /**
     * The application context, so the manager keeps no activity alive.
     */
    private final Context context;
    private final SharedPreferences preferences;
    /**
     * A weak reference, so a finished activity can be collected. It starts empty, so notifyUser
     * shows nothing before setCurrentActivity is called.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public FavoritesManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("m4w_favorites", Context.MODE_PRIVATE);
    }

    private IViewModelFactory factory() {
        return M4WBaseCore.getInstance().getAppModule().getViewModelFactory();
    }

    /**
     * Returns a copy, because the set that getStringSet returns must not be modified; callers
     * change the copy and write it back.
     */
    private synchronized Set<String> storedIds() {
        return new HashSet<>(preferences.getStringSet(KEY_CHANNEL_IDS, new HashSet<String>()));
    }

    /**
     * Read, change and write happen under the same lock as storedIds, so two concurrent changes
     * cannot drop each other. For example, with {a} stored, adding b and c together yields {a, b,
     * c}.
     */
    private synchronized void store(String channelId, boolean favorite) {
        Set<String> ids = storedIds();
        if (favorite) {
            ids.add(channelId);
        } else {
            ids.remove(channelId);
        }
        // apply updates the in-memory value at once, so hasFavoriteChannel sees the change before
        // it reaches the disk.
        preferences.edit().putStringSet(KEY_CHANNEL_IDS, ids).apply();
    }

    @Override
    public void addChannelToFavorites(final String channelId) throws Exception {
        // Returns before the backend answers; with no notify and no update, a refusal is reported
        // nowhere.
        change(channelId, true, false, null);
    }

    @Override
    public void addChannelToFavoritesSync(String channelId) throws Exception {
        // execute blocks the calling thread, and Boolean.TRUE.equals counts both null and false as
        // a refusal.
        if (Boolean.TRUE.equals(factory().addFavoriteChannel(channelId).execute())) {
            store(channelId, true);
            broadcast(ACTION_CHANNEL_ADDED, channelId);
        } else {
            throw new IllegalStateException("Favorite channel " + channelId + " not changed");
        }
    }

    @Override
    public void addChannelToFavoriteWithNotify(Bundle channelBundle, IUpdate<Boolean> update) {
        change(BundleUtil.extractChannelModel(channelBundle).getChannelId(), true, true, update);
    }

    @Override
    public boolean hasFavoriteChannel(String channelId) {
        // Answers from the device copy only, so it reflects changes that this manager has
        // confirmed.
        return storedIds().contains(channelId);
    }

    @Override
    public boolean hasFavoriteChannels() {
        return !storedIds().isEmpty();
    }

    @Override
    public void removeChannelFromFavoritesSync(String channelId) throws Exception {
        if (Boolean.TRUE.equals(factory().removeFavoriteChannel(channelId).execute())) {
            store(channelId, false);
            broadcast(ACTION_CHANNEL_REMOVED, channelId);
        } else {
            throw new IllegalStateException("Favorite channel " + channelId + " not changed");
        }
    }

    @Override
    public void removeChannelFromFavoriteWithNotify(Bundle channelBundle, IUpdate<Boolean> update) {
        change(BundleUtil.extractChannelModel(channelBundle).getChannelId(), false, true, update);
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        // Replaces any earlier activity; only the latest one receives toasts.
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Asks the backend in the background. With notify, the outcome is also shown to the user; a
     * refusal reaches the update, if any, as an error.
     */
    private void change(final String channelId, final boolean favorite, final boolean notify,
                        final IUpdate<Boolean> update) {
        // Both branches produce an ICall<Boolean> that answers whether the backend accepted the
        // change.
        ICall<Boolean> call = favorite ? factory().addFavoriteChannel(channelId) : factory().removeFavoriteChannel(channelId);
        call.enqueue(new com.ralrevex.m4w.core.viewmodel.base.IUpdate<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A null or false answer goes through onError, so a refusal is handled exactly
                // like a failed request.
                if (!Boolean.TRUE.equals(result)) {
                    onError(new IllegalStateException("Favorite channel " + channelId + " not changed"));
                    return;
                }
                store(channelId, favorite);
                broadcast(favorite ? ACTION_CHANNEL_ADDED : ACTION_CHANNEL_REMOVED, channelId);
                if (notify) {
                    // The icon type passed is 2 on success and 1 on failure.
                    notifyUser(favorite ? R.string.BOWADDEDTOMYFAVORITES : R.string.BOWREMOVEDFROMMYFAVORITES, 2);
                }
                // The update is optional; a null update means only the store, the broadcast and
                // the toast happen.
                if (update != null) {
                    update.onResult(true);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (notify) {
                    notifyUser(R.string.BOWFAVORITETRYAGAIN, 1);
                }
                if (update != null) {
                    update.onError(exception);
                }
            }
        });
    }

    private void notifyUser(int textResId, int iconType) {
        Activity activity = currentActivity.get();
        // A collected activity (null) or one that is not a FragmentActivity gets no toast.
        if (activity instanceof FragmentActivity) {
            FavoritesManagerNotification.showNotificationToast((FragmentActivity) activity, textResId, iconType);
        }
    }

    private void broadcast(String action, String channelId) {
        // Sent through the application context, so the broadcast does not depend on an activity
        // being alive.
        context.sendBroadcast(new Intent(action).putExtra(EXTRA_CHANNEL_ID, channelId));
    }
}
