/*
 * Builds the watchlist model. It refreshes backend data through WatchListService, reads local rows
 * with three raw queries, sorts them by position, pushes them to subscribers, and then merges in
 * rented items. One items list is shared state: createModel, createModelWithCachedBookmarks,
 * handleUpdate and mergeRentedItems all clear and refill that same instance, and getItems returns
 * it. handleUpdate passes bookmark uris to the superclass, rebuilds from the local rows when
 * IS_DELETED changes, and re-runs execute after a login status change.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.ModelWithBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;
import com.ralrevex.orionandroid.viewmodel.rented.RentedExecutable;
import com.ralrevex.orionandroid.viewmodel.rented.RentedItemsHolder;
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class WatchListExecutable extends ModelWithBookmarkExecutable<List<IWatchListItem>, IWatchListItem> {

    /**
     * Resolved lazily through Koin and handed to every WatchListItem.fromCursor call.
     */
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);
    private RentedExecutable rentedExecutable;
    private static final Uri deletedUri = Uri.withAppendedPath(WatchListEntry.URI, "IS_DELETED");
    private static final Uri loginStatusUri = Uri.withAppendedPath(ActionStatus.URI, "LOGIN_STATUS_CHANGED");
    /**
     * This instance is never replaced, so every returned list is this same object whose contents
     * get swapped in place.
     */
    private final List<IWatchListItem> items = new ArrayList<>();

    @Override
    public List<IWatchListItem> createModel(List<IWatchListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        return this.items;
    }

    /**
     * Orders items ascending by getPosition. For positions 3 and 1, compare returns 1, so the item
     * at position 1 sorts first.
     */
    static final class PositionComparator implements Comparator {
        @Override
        public final int compare(Object src, Object trg) {
            IWatchListItem lhs = (IWatchListItem) src;
            IWatchListItem rhs = (IWatchListItem) trg;

            return (lhs.getPosition() > rhs.getPosition()) ? 1 : (lhs.getPosition() == rhs.getPosition()) ? 0 : -1;
        }
    }

    /**
     * Runs the three queries in order into one list. An exception stops the remaining queries but
     * keeps the rows already read, so a failure in the second query leaves only the first query's
     * rows.
     */
    private List<IWatchListItem> unregisterObserverIfUnused() {
        List<IWatchListItem> result = new ArrayList<>();
        try {
            loadItemsInto(WatchListCursorIndexHolder.FIRST_QUERY, result);
            loadItemsInto(WatchListCursorIndexHolder.SECOND_QUERY, result);
            loadItemsInto(WatchListCursorIndexHolder.THIRD_QUERY, result);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    @Override
    public List<IWatchListItem> createModelWithCachedBookmarks() throws BackOfficeChangedException {
        try {
            // Only BackOfficeChangedException propagates. Any other refresh failure is swallowed,
            // so the rows already stored locally are still read below.
            new WatchListService().forceUpdate(true).loadAndStore();
        } catch (BackOfficeChangedException boe) {
            throw boe;
        } catch (Exception ignored) {
        }

        items.clear();
        List<IWatchListItem> result = unregisterObserverIfUnused();
        Collections.sort(result, new PositionComparator());
        items.addAll(result);
        // Subscribers get the plain sorted watchlist before the rented lookup runs. The merged
        // list is then returned as the result.
        sendResultToSubscribers(items);
        return mergeRentedItems(loadRentedItems());
    }

    @Override
    public IBookmarkRequestBundle createRequestBundle(@NonNull IWatchListItem originItem) {
        // Only single items get a bookmark request, always with bookmark type 0. For other items
        // the bundle is null.
        return originItem.isSingleItem() ? BookmarkRequestBundle.builder()
                .setItemId(originItem.getRealId())
                .setBookmarkType(0)
                .build()
                : null;
    }

    @Override
    public List<IWatchListItem> getItems() {
        return items;
    }

    @Override
    public IWatchListItem updateItem(IWatchListItem result, IBookmark bookmark) {
        // The item counts as watched only when a bookmark exists and is completed. Progress is
        // derived from the duration, the recording padding and the bookmark.
        return result
                .updateWatchedState(bookmark != null && bookmark.isCompleted())
                .updateProgressPercent(WatchListItem.calculateProgressPercent(result.getDurationInMillis(), result.getStationRecordingPaddingInMillis(), bookmark));
    }

    @Override
    public List<Uri> getObservableUris() {
        // Copies the superclass uris so that adding the two extra uris does not alter the
        // superclass list.
        List<Uri> uris = new ArrayList<>(super.getObservableUris());
        uris.add(deletedUri);
        uris.add(loginStatusUri);
        return uris;
    }


    @Override
    public void handleUpdate(boolean observableSelfChanged, Uri uri) {
        if (uri.equals(COMPLETED_BOOKMARKS_UPDATE_URI) || uri.equals(WATCHED_BOOKMARKS_UPDATE_URI)) {
            super.handleUpdate(observableSelfChanged, uri);
        } else if (uri.equals(deletedUri)) {
            // Rebuilds from local rows without a backend refresh.
            items.clear();
            List<IWatchListItem> result = unregisterObserverIfUnused();
            Collections.sort(result, new PositionComparator());
            items.addAll(result);
            // The copy is required because createModel clears items before refilling it. Passing
            // items itself would leave the list empty.
            sendResultToSubscribers(createModel(new ArrayList<>(mergeRentedItems(loadRentedItems()))));
        } else if (uri.equals(loginStatusUri)) {
            try {
                // A login change re-runs the whole load. Any failure is sent to subscribers
                // instead of being thrown.
                sendResultToSubscribers(execute());
            } catch (Exception e) {
                sendErrorToSubscribers(e);
            }
        }
    }


    private Collection<IWatchListItem> readItems(Cursor data) {
        Collection<IWatchListItem> items = new ArrayList<>();
        // An empty cursor yields an empty collection. Column indexes are resolved once per cursor
        // and reused for every row.
        if (!CursorUtils.isEmpty(data) && data.moveToFirst()) {
            WatchListCursorIndexHolder watchListCursorIndexHolder = WatchListCursorIndexHolder.create(data);
            do {
                IWatchListItem watchListItem = WatchListItem.fromCursor(data, watchListCursorIndexHolder, listingReplayRule);
                items.add(watchListItem);
            } while (data.moveToNext());
        }

        return items;
    }


    private void loadItemsInto(String query, Collection<IWatchListItem> destination) {
        Cursor data = ContentProvider.readableConnection().rawQuery(query, null);
        try {
            destination.addAll(readItems(data));
        } finally {
            // The cursor is closed even when reading a row throws.
            CursorUtils.close(data);
        }
    }

    private List<IRentedItem> loadRentedItems() {
        try {
            // Created on first use and reused on later loads.
            if (rentedExecutable == null) {
                rentedExecutable = new RentedExecutable();
            }
            return rentedExecutable.execute();
        } catch (Exception e) {
            // rented items are optional, fall back to an empty list
        }
        // Any failure gives an empty list, so mergeRentedItems leaves items untouched.
        return Collections.emptyList();
    }

    private List<IWatchListItem> mergeRentedItems(List<IRentedItem> rentedItems) {
        // The merge runs only when both lists are non-empty. Each watchlist item is swapped for
        // the holder's version, and order is kept.
        if (!items.isEmpty() && rentedItems != null && !rentedItems.isEmpty()) {
            Collection<IWatchListItem> mergedItems = new ArrayList<>();
            RentedItemsHolder rentedItemsHolders = new RentedItemsHolder(rentedItems);
            for (IWatchListItem watchListItem : items) {
                mergedItems.add(rentedItemsHolders.getWatchItemWithRentedItem(watchListItem));
            }
            items.clear();
            items.addAll(mergedItems);
        }
        return items;
    }
}
