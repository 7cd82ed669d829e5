/*
 * Attaches rented items to continue-watching and watch-list entries by matching ids. The holder
 * works on its own copy of the list, and each successful match removes that rented item. As a
 * result, one holder hands out each rented item at most once across all calls.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.continuewatching.ContinueWatchingItem;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingItem;
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RentedItemsHolder {

    private final List<IRentedItem> items;

    public RentedItemsHolder(List<IRentedItem> items) {
        // Copying keeps removals from reaching the caller's list.
        this.items = new ArrayList<>(items);
    }

    public final IContinueWatchingItem getContinueWatchingItem(IContinueWatchingItem originalItem) {
        String mediaItemId = originalItem.getId();
        String mediaGroupId = originalItem.getMediaGroupId();
        Iterator<IRentedItem> rentedItemIterator = items.iterator();
        while (rentedItemIterator.hasNext()) {
            IRentedItem rentedItem = rentedItemIterator.next();
            boolean matches = !StringUtil.isEmpty(mediaItemId) && !StringUtil.isEmpty(mediaGroupId)
                    && rentedItem != null && StringUtil.isEquals(mediaGroupId, rentedItem.getMediaGroupId())
                    && StringUtil.isEquals(mediaItemId, rentedItem.getMediaItemId());
            // A match on any other IContinueWatchingItem type is skipped and the search goes on,
            // leaving that rented item in place.
            if (matches && originalItem instanceof ContinueWatchingItem) {
                rentedItemIterator.remove();
                return ((ContinueWatchingItem) originalItem).toBuilder().setRentedItem(rentedItem).build();
            }
        }

        return originalItem;
    }

    public final IWatchListItem getWatchItemWithRentedItem(IWatchListItem originalItem) {
        String realId = originalItem.getRealId();
        Iterator<IRentedItem> rentedItemIterator = items.iterator();
        while (rentedItemIterator.hasNext()) {
            IRentedItem rentedItem = rentedItemIterator.next();
            // Watch-list entries match only on their real id against the rented item's group id.
            boolean matches = !StringUtil.isEmpty(realId) && rentedItem != null && rentedItem.getMediaGroupId() != null
                    && realId.equals(rentedItem.getMediaGroupId());
            if (matches && originalItem instanceof WatchListItem) {
                rentedItemIterator.remove();
                return originalItem.updateRentedItem(rentedItem);
            }
        }
        return originalItem;
    }
}
