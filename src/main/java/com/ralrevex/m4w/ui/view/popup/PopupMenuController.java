/*
 * Builds and shows the item menu of a channel, playlist or video, anchored to the tapped view, and
 * acts on the chosen item. Each show method first calls open, which dismisses any earlier menu and
 * makes a new PopupMenu. It then adds the items that the flags and the item allow, attaches a
 * click listener and shows the menu. A click goes to goTo (the router), the favourites manager,
 * the share helper, or an asynchronous add-to-favourites call that broadcasts on success. The two
 * flags stay set across calls, so a caller must set them before each show that needs them.
 */
package com.ralrevex.m4w.ui.view.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

/**
 * The item menu of channels, playlists and videos: go to the channel's (or playlist's) title
 * card, add to or remove from the favourites, share. One menu is shown at a time.
 */
public class PopupMenuController implements IPopupMenuController {

    /**
     * Sent only after the back end confirms a video was added to the favourites; receivers read
     * the video's id under EXTRA_VIDEO_ID.
     */
    public static final String ACTION_VIDEO_ADDED = "com.ralrevex.m4w.ui.FavoriteVideoAdded";
    public static final String EXTRA_VIDEO_ID = "extra video id";

    /**
     * The item ids that each click listener switches on. The go-to item uses ITEM_GO_CHANNEL even
     * in the playlist menu, where it opens the playlist's card.
     */
    private static final int ITEM_GO_CHANNEL = 1;
    private static final int ITEM_FAVORITE = 2;
    private static final int ITEM_SHARE = 3;

    private final IShareUtil shareUtil;
    private final IFavoritesManager favoritesManager;
    private final IRouter router;

    /**
     * Both flags start false, so there is no go-to item and navigation opens over the current
     * screen. They keep their value for every later menu until set again.
     */
    private boolean showGoChannel;
    private boolean needReplace;
    /**
     * The menu now shown, or null before the first one and after close. A dismissal by the user
     * leaves it set until the next open or close.
     */
    private PopupMenu popupMenu;

    public PopupMenuController(IShareUtil shareUtil, IFavoritesManager favoritesManager, IRouter router) {
        this.shareUtil = shareUtil;
        this.favoritesManager = favoritesManager;
        this.router = router;
    }

    /**
     * Whether the menu offers the item's channel (or playlist) title card.
     */
    public void setIsShowGoChannel(boolean showGoChannel) {
        this.showGoChannel = showGoChannel;
    }

    /**
     * When set, going to the channel replaces the current screen instead of opening over it; the
     * player uses it.
     */
    public void setIsNeedReplace(boolean needReplace) {
        this.needReplace = needReplace;
    }

    @Override
    public void close() {
        // The null check lets close run before any menu exists or twice in a row. Clearing the
        // field makes the second call do nothing.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public void showChannelMenu(View anchor, final Channel channel, @Nullable PopupMenu.OnDismissListener dismissListener) {
        // The favourite state is read once, when the menu is built. The label and the click action
        // both use this value, so they agree. For example, true gives "remove", and a click then
        // removes the channel.
        final boolean favorite = favoritesManager.hasFavoriteChannel(channel.getChannelId());
        // open must run before any menu.add or popupMenu call, because it replaces popupMenu with
        // a fresh menu.
        Menu menu = open(anchor, dismissListener);
        if (showGoChannel) {
            menu.add(Menu.NONE, ITEM_GO_CHANNEL, Menu.NONE, R.string.BOWGOTOCHANNEL);
        }
        // The channel decides whether the favourite and share items appear. With these off and
        // showGoChannel false, the menu is shown with no items.
        if (channel.isShowFavorite()) {
            menu.add(Menu.NONE, ITEM_FAVORITE, Menu.NONE, favorite ? R.string.BOWREMOVEFAVORITES : R.string.BOWADDFAVORITES);
        }
        if (channel.isShowShare()) {
            menu.add(Menu.NONE, ITEM_SHARE, Menu.NONE, R.string.ACCESSIBILITY_SHARE);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled. An unknown id returns false and
                // leaves it to PopupMenu.
                switch (item.getItemId()) {
                    case ITEM_GO_CHANNEL:
                        goTo("M4WTitleCardActivityChannel", BundleUtil.getBundleChannel(channel));
                        return true;
                    case ITEM_FAVORITE:
                        if (favorite) {
                            favoritesManager.removeChannelFromFavoriteWithNotify(BundleUtil.getBundleChannel(channel), null);
                        } else {
                            favoritesManager.addChannelToFavoriteWithNotify(BundleUtil.getBundleChannel(channel), null);
                        }
                        return true;
                    case ITEM_SHARE:
                        shareUtil.shareChannel(channel.getChannelId(), channel.getTitle(), channel.getImageUrl());
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    public void showPlaylistMenu(View anchor, final Playlist playlist, @Nullable PopupMenu.OnDismissListener dismissListener) {
        // This menu can only hold the go-to item, so with showGoChannel false it is shown empty.
        Menu menu = open(anchor, dismissListener);
        if (showGoChannel) {
            menu.add(Menu.NONE, ITEM_GO_CHANNEL, Menu.NONE, R.string.BOWGOTOCHANNEL);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ITEM_GO_CHANNEL) {
                    // The label reads "go to channel", but the item opens the playlist's own title
                    // card with the playlist bundle.
                    goTo("M4WTitleCardActivityPlaylist", BundleUtil.getBundlePlaylistModel(playlist));
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    public void showVideoMenu(final View anchor, final Video video, @Nullable PopupMenu.OnDismissListener dismissListener) {
        Menu menu = open(anchor, dismissListener);
        final Channel channel = video.getChannel();
        // The go-to item needs a channel with a non-empty id, because the click builds the channel
        // bundle from it. A video with no channel, or an empty id, gets no go-to item.
        if (showGoChannel && channel != null && !StringUtil.isEmpty(channel.getChannelId())) {
            menu.add(Menu.NONE, ITEM_GO_CHANNEL, Menu.NONE, R.string.BOWGOTOCHANNEL);
        }
        // For videos, favourites and share are always added. The favourite item always says "add",
        // since no favourite state is checked here.
        menu.add(Menu.NONE, ITEM_FAVORITE, Menu.NONE, R.string.BOWADDFAVORITES);
        menu.add(Menu.NONE, ITEM_SHARE, Menu.NONE, R.string.ACCESSIBILITY_SHARE);
        // The application context is kept because the broadcast is sent later, when the result
        // arrives. By then the anchor's screen may be gone.
        final Context context = anchor.getContext().getApplicationContext();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ITEM_GO_CHANNEL:
                        goTo("M4WTitleCardActivityChannel", BundleUtil.getBundleChannel(channel));
                        return true;
                    case ITEM_FAVORITE:
                        addVideoToFavorites(context, video);
                        return true;
                    case ITEM_SHARE:
                        shareUtil.shareVideo(BundleUtil.getBundleVideoModel(video));
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * Closing first keeps one menu at a time. The dismiss listener may be null, and it is set on
     * each new menu.
     */
    private Menu open(View anchor, @Nullable PopupMenu.OnDismissListener dismissListener) {
        close();
        popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.setOnDismissListener(dismissListener);
        return popupMenu.getMenu();
    }

    /**
     * needReplace chooses between swapping the current screen and pushing a new one. The screen
     * key and bundle pass through unchanged.
     */
    private void goTo(String screenKey, Bundle data) {
        if (needReplace) {
            router.replaceScreen(screenKey, data);
        } else {
            router.navigateTo(screenKey, data);
        }
    }

    /**
     * The videos grid of the favourites reloads on the broadcast sent once the backend has added
     * the video.
     */
    private void addVideoToFavorites(final Context context, final Video video) {
        // The call runs asynchronously through the view model factory. The menu has usually closed
        // by the time onResult or onError runs.
        M4WBaseCore.getInstance().getAppModule().getViewModelFactory().addVideoToFavorite(video.getVideoId())
                .enqueue(new IUpdate<Boolean>() {
                    @Override
                    public void onResult(Boolean added) {
                        // Boolean.TRUE.equals also takes a null result, as a no, without unboxing
                        // it. Only a confirmed true sends the broadcast.
                        if (Boolean.TRUE.equals(added)) {
                            context.sendBroadcast(new Intent(ACTION_VIDEO_ADDED).putExtra(EXTRA_VIDEO_ID, video.getVideoId()));
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        // the menu has no place to show a failure
                    }
                });
    }
}
