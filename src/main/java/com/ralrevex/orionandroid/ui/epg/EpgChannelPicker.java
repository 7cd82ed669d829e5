/*
 * Drives a channel picker made of a title, a logo and an out-of-home icon, with a popup list for
 * choosing among channels. setItems replaces the list and keeps the current channel, or a nearby
 * one, shown through updateItem, which never calls the change callback. Only a popup choice or
 * setSelected goes through selectChannel, which reports the chosen channel and index to
 * IPickerFilterChanged. The popup opens from applyChannelChange, and only when setItems last
 * received two or more channels.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.ui.popup.HznPopupChannelView;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.ui.base.popup.HznPopupMenu;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class EpgChannelPicker {

    private final Context mContext;

    private final TextView mTitleView;

    private final ImageView mLogoView;

    private final AppCompatImageView mOutOfHomeIcon;

    private final PopupItemClickListener mItemClickListener;

    private final HznPopupChannelView mChannelPopupView;

    private final HznPopupMenu mPopupMenu;

    /**
     * Private copy of the last non-empty list passed to setItems; indexes given to the callback
     * and the popup refer to it.
     */
    private List<IChannelItem> mItems;

    /**
     * Null until a valid index is applied; updateOutOfHomeIcon dereferences it, so it is only
     * called after this is assigned.
     */
    private IChannelItem mCurItem;

    /**
     * Gates applyChannelChange, so a single-channel list never opens the popup.
     */
    private boolean mHasSeveralItems;

    private final IPickerFilterChanged mChangeCallback;

    public EpgChannelPicker(Context context, TextView titleView, ImageView logoView,
            AppCompatImageView outOfHomeIconView, IPickerFilterChanged changeCallback) {
        mContext = context;
        mTitleView = titleView;
        mLogoView = logoView;
        mOutOfHomeIcon = outOfHomeIconView;
        mChangeCallback = changeCallback;

        mItems = new ArrayList<>();
        mChannelPopupView = new HznPopupChannelView(mContext);
        mPopupMenu = new HznPopupMenu(context, mChannelPopupView);
        mItemClickListener = new PopupItemClickListener();
    }

    /**
     * The icon shows only when the channel enables out-of-home and SettingsUtil.isDe() holds;
     * otherwise it is removed from layout with GONE.
     */
    private void updateOutOfHomeIcon() {
        if (mCurItem.getOutOfHomeEnabled() && SettingsUtil.isDe()) {
            UiUtil.setVisibility(mOutOfHomeIcon, View.VISIBLE);
            return;
        }
        UiUtil.setVisibility(mOutOfHomeIcon, View.GONE);
    }

    /**
     * Same display update as updateItem except that it skips the popup highlight and adds the
     * callback; out-of-range indexes do nothing.
     */
    private void selectChannel(int index) {
        if (isValidIndex(index)) {
            mCurItem = mItems.get(index);

            updateOutOfHomeIcon();
            loadLogo(mCurItem);

            mTitleView.setText(mCurItem.getChannelTitle());
            IPickerFilterChanged changeCallback = mChangeCallback;
            if (changeCallback != null) {
                changeCallback.onChannelSelected(mCurItem, index);
            }
        }
    }

    /**
     * indexOf uses equals on the stored list and yields -1 when the channel is absent.
     */
    private void highlightChannel(IChannelItem channel) {
        int selectedIndex = mItems.indexOf(channel);
        mChannelPopupView.setSelected(selectedIndex);
    }

    /**
     * The logo view's visibility follows the load result: visible on success, GONE on error, so a
     * missing logo leaves no gap.
     */
    private void loadLogo(IChannelItem item) {
        ImageLoader.with(mContext)
                .url(item.getHomeChannelLogo())
                .crossFade()
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .successListener((imagesHostname, imagesRelativeUrl) -> {
                    UiUtil.setVisibility(mLogoView, View.VISIBLE);
                    return null;
                }).errorListener(imagesHostname -> {
                    UiUtil.setVisibility(mLogoView, View.GONE);
                    return null;
                }).into(mLogoView);
    }

    /**
     * Accepts 0 through size - 1; for three items, 3 and -1 are both rejected.
     */
    private boolean isValidIndex(int index) {
        return index >= 0 && mItems.size() > index;
    }

    public void applyChannelChange() {
        if (mHasSeveralItems) {
            mPopupMenu.show(mTitleView);
            highlightChannel(mCurItem);
        }
    }

    /**
     * An empty list only hides the title and logo; the stored list and current channel stay as
     * they were.
     */
    public void setItems(List<IChannelItem> items) {
        mChannelPopupView.setItems(items);

        if (items.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            if (items.size() == 1) {
                mHasSeveralItems = false;
                mTitleView.setCompoundDrawables(null, null, null, null);
            } else {
                mHasSeveralItems = true;
                mChannelPopupView.setOnItemClickListener(mItemClickListener);
            }
            setVisibility(View.VISIBLE);
            // Both indexes are taken before mItems is replaced: newIndex in the incoming list,
            // oldIndex in the previous one.
            int newIndex = items.indexOf(mCurItem);
            int oldIndex = mItems.indexOf(mCurItem);
            mItems = new ArrayList<>(items);
            int count = mItems.size();

            // If the current channel moved, the view follows it to its new index. If it was
            // removed, the position it held is kept, clamped to the last item. For example, with
            // [A, B, C] showing C and new list [A, B], oldIndex 2 equals count 2, so B at index 1
            // is shown. With no current channel, oldIndex is -1 and index 0 is used.
            if (newIndex != -1) {
                if (newIndex != oldIndex) {
                    if (oldIndex >= count) {
                        updateItem(newIndex);
                    } else {
                        updateItem(newIndex);
                    }
                }
            } else {
                // mCurItem was removed from items
                if (oldIndex == count) {
                    updateItem(count - 1);
                } else if (oldIndex > count) {
                    updateItem(count - 1);
                } else {
                    updateItem(oldIndex >= 0 ? oldIndex : 0);
                }
            }
        }
    }

    /**
     * updateItem supplies the popup highlight and selectChannel the callback, so a programmatic
     * selection also notifies the listener.
     */
    public void setSelected(int index) {
        updateItem(index);
        selectChannel(index);
    }

    /**
     * Hiding also hides the logo, but showing leaves the logo to loadLogo's success and error
     * listeners.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            mLogoView.setVisibility(visibility);
        }

        mTitleView.setVisibility(visibility);
    }

    public void updateItem(int index) {
        if (isValidIndex(index)) {
            IChannelItem item = mItems.get(index);
            mCurItem = item;

            mTitleView.setText(item.getChannelTitle());
            loadLogo(item);
            highlightChannel(item);
            updateOutOfHomeIcon();
        }
    }

    public interface IPickerFilterChanged {
        void onChannelSelected(IChannelItem channel, int position);
    }

    final class PopupItemClickListener implements HznPopupOnItemClickListener {
        @Override
        public final void onItemClick(Object resultObject, String actionId) {
            // The popup reports the tapped position as an Integer, with -1 for no choice; the
            // popup is dismissed in either case.
            int selectedItem = (Integer) resultObject;
            if (selectedItem != -1) {
                selectChannel(selectedItem);
            }
            mPopupMenu.dismiss();
        }
    }

}
