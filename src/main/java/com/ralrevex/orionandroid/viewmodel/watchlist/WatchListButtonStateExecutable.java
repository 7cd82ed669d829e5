package com.ralrevex.orionandroid.viewmodel.watchlist;

import by.istin.android.xcore.ContentProvider;

import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.executors.BaseExecutable;

/**
 * Whether the item (a media group, media item or listing id) is on the watchlist: the watchlist
 * is loaded (or taken from the cache), then looked up in the stored entries that are not deleted.
 */
public class WatchListButtonStateExecutable extends BaseExecutable<Boolean> {

    private final String itemId;

    public WatchListButtonStateExecutable(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public Boolean execute() throws Exception {
        new WatchListService().loadAndStore();
        return ContentProvider.core().table(WatchListEntry.TABLE)
                .where("(" + WatchListEntry.LISTING_ID + " = ? OR " + WatchListEntry.MEDIA_GROUP_ID + " = ? OR "
                        + WatchListEntry.MEDIA_ITEM_ID + " = ?) AND (" + WatchListEntry.IS_DELETED + " IS NULL OR "
                        + WatchListEntry.IS_DELETED + " = 0)")
                .whereArgs(itemId, itemId, itemId)
                .count() > 0;
    }
}
