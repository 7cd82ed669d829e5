/*
 * Produces the continue-watching model by turning the section's bookmarks into items and, when at
 * least one item results, merging in the user's rented items. It works on demand through execute
 * and also as a listener. While it has subscribers it is itself subscribed to the bookmarks
 * executable, and each bookmark update that arrives in onResult is turned into a new model the
 * same way and pushed to subscribers. A bookmark error pushes a model with no items.
 */
package com.ralrevex.orionandroid.viewmodel.continuewatching;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.IExecutable;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest.ContinueWatchingSectionBookmarksExecutable;
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;
import com.ralrevex.orionandroid.viewmodel.rented.RentedExecutable;
import com.ralrevex.orionandroid.viewmodel.rented.RentedItemsHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContinueWatchingModelExecutable extends BaseExecutable<IContinueWatchingModel> implements IUpdate<List<IBookmark>> {

    private final IExecutable<List<IBookmark>> bookmarksExecutable = new ContinueWatchingSectionBookmarksExecutable();

    @Override
    public IContinueWatchingModel execute() throws Exception {
        final List<IContinueWatchingItem> continueWatchingItems = toContinueWatchingItems(bookmarksExecutable.execute());
        // Rented items are fetched only when there is something to attach them to; null here means
        // no rented lookup was done.
        final List<IRentedItem> rentedItems = continueWatchingItems.isEmpty() ? null : fetchRentedItems();
        return createModel(continueWatchingItems, rentedItems);
    }

    @Override
    public void onError(final Throwable t) {
        // An empty bookmark list gives an empty item list, so subscribers receive an empty model
        // rather than no update.
        sendResultToSubscribers(createModel(toContinueWatchingItems(Collections.<IBookmark>emptyList()), null));
    }

    @Override
    public void onResult(final List<IBookmark> data) {
        // Any failure while converting or building is swallowed, and in that case no model is sent
        // for this update.
        try {
            final List<IContinueWatchingItem> continueWatchingItems = toContinueWatchingItems(data);
            final List<IRentedItem> rentedItems = continueWatchingItems.isEmpty() ? null : fetchRentedItems();
            sendResultToSubscribers(createModel(continueWatchingItems, rentedItems));
        } catch (Exception e) {
            //nothing
        }
    }

    @Override
    public void subscribe(@NonNull final IUpdate<IContinueWatchingModel> subscriber) {
        super.subscribe(subscriber);
        // Each added subscriber also registers this object with the bookmarks executable, so
        // bookmark changes reach onResult.
        bookmarksExecutable.subscribe(this);
    }

    @Override
    public void unsubscribe(@NonNull final IUpdate<IContinueWatchingModel> subscriber) {
        super.unsubscribe(subscriber);
        // Detaching from bookmarks waits until the last subscriber has left, whereas
        // unsubscribeAll detaches at once.
        if (getSubscribers().isEmpty()) {
            bookmarksExecutable.unsubscribe(this);
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        bookmarksExecutable.unsubscribe(this);
    }

    private static IContinueWatchingModel createModel(final List<IContinueWatchingItem> itms, final List<IRentedItem> rentedItems) {
        // A null or empty rented list leaves the items as they are; otherwise each item is
        // replaced by what RentedItemsHolder returns for it.
        return rentedItems == null
                || rentedItems.isEmpty() ? new ContinueWatchingItemsModel(itms) :
                new ContinueWatchingItemsModel(attachRentedItems(itms, rentedItems));
    }

    private List<IRentedItem> fetchRentedItems() {
        try {
            return new RentedExecutable().execute();
        } catch (Exception e) {
            e.getMessage();
        }
        // A failed rented lookup yields an empty list, which createModel treats the same as null.
        return Collections.emptyList();
    }

    private static List<IContinueWatchingItem> toContinueWatchingItems(
            final Iterable<IBookmark> allBookmarks) {
        List<IContinueWatchingItem> continueWatchingItems = new ArrayList<>();

        for (IBookmark bookmark : allBookmarks) {
            // A bookmark that gives null is dropped, whether it was null, of an unknown type, had
            // no matching row or failed the lookup, so the list can be shorter than the bookmarks.
            IContinueWatchingItem continueWatchingItem = ContinueWatchingItem.fromCachedBookmark(bookmark);
            if (continueWatchingItem != null) {
                continueWatchingItems.add(continueWatchingItem);
            }
        }
        return continueWatchingItems;
    }

    private static List<IContinueWatchingItem> attachRentedItems(final Collection<IContinueWatchingItem> continueWatchingItems,
                                                                 final List<IRentedItem> rentedItems) {
        // The output keeps the input order and has one entry per input item.
        List<IContinueWatchingItem> newContinueWatchingItems = new ArrayList<>();
        RentedItemsHolder rentedItemsHolder = new RentedItemsHolder(rentedItems);
        if (!continueWatchingItems.isEmpty()) {
            for (IContinueWatchingItem newContinueWatchingItem : continueWatchingItems) {
                newContinueWatchingItems.add(rentedItemsHolder.getContinueWatchingItem
                        (newContinueWatchingItem));
            }
        }
        return newContinueWatchingItems;
    }
}
