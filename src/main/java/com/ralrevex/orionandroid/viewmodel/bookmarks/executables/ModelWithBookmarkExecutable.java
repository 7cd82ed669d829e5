/*
 * Builds a model whose items are paired with view-state bookmarks and keeps it up to date. execute
 * first publishes a model built from cached bookmarks, then fetches fresh bookmarks through a call
 * from the bookmarks model factory, matches each item to a bookmark by type and item id, and
 * returns the rebuilt model. Later, the model is rebuilt and sent to subscribers whenever the
 * shared bookmark call reports a result or an error, or handleUpdate runs for one of the two
 * bookmark URIs. Subclasses supply the items, the model, the per-item update and the request
 * bundle used for matching.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ModelWithBookmarkExecutable<Model, Item>
        extends BaseObserverExecutable<Model> {

    /**
     * Both URIs are appended to BookMark.URI and are returned together by getObservableUris.
     */
    public static final Uri WATCHED_BOOKMARKS_UPDATE_URI = Uri.withAppendedPath(BookMark.URI, "watched");
    public static final Uri COMPLETED_BOOKMARKS_UPDATE_URI = Uri.withAppendedPath(BookMark.URI, "completed");

    /**
     * Single call shared by every subscriber of this executable; its listener stays registered
     * only while at least one subscriber exists.
     */
    private final ICall<List<IBookmark>> viewStatesBookmarksCall;
    private final BookmarksListener bookmarksListener = new BookmarksListener();

    protected ModelWithBookmarkExecutable() {
        viewStatesBookmarksCall = IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable()).getViewStatesBookmarksCall(false);
    }

    @Override
    public List<Uri> getObservableUris() {
        return Arrays.asList(COMPLETED_BOOKMARKS_UPDATE_URI, WATCHED_BOOKMARKS_UPDATE_URI);
    }

    @Override
    public void handleUpdate(boolean selfChange, Uri uri) {
        // A URI change fetches bookmarks again synchronously rather than reusing data from the
        // listener.
        sendResultToSubscribers(createModel(updateItems(getItems(), fetchBookmarks())));
    }

    public abstract List<Item> getItems();

    public abstract Model createModel(final List<Item> items);

    public abstract Model createModelWithCachedBookmarks() throws BackOfficeChangedException;

    public abstract Item updateItem(final Item item, final IBookmark bookmark);

    public abstract IBookmarkRequestBundle createRequestBundle(@NonNull final Item item);

    @Override
    public Model execute() throws Exception {
        // Subscribers get a model from cached bookmarks before the slower fetch below finishes.
        sendResultToSubscribers(createModelWithCachedBookmarks());

        final List<IBookmark> bookmarks = fetchBookmarks();
        final List<Item> itemsWithoutBookmarks = getItems();
        final List<Item> itemsWithBookmarks = updateItems(itemsWithoutBookmarks, bookmarks);
        return createModel(itemsWithBookmarks);
    }


    /**
     * A failing call yields an empty list, so every non-null item then gets an empty bookmark
     * instead of an error.
     */
    private List<IBookmark> fetchBookmarks() {
        try {
            return viewStatesBookmarksCall.execute();
        } catch (Exception ignore) {
            return Collections.emptyList();
        }
    }

    /**
     * Output keeps the input order and size: each item, null included, maps to exactly one entry,
     * whatever updateItem returns for it.
     */
    private List<Item> updateItems(final Iterable<Item> itemsWithoutBookmarks, final List<IBookmark> bookmarks) {
        final List<Item> items = new ArrayList<>();
        final BookmarkResolver resolver = new BookmarkResolver(bookmarks);
        for (final Item item : itemsWithoutBookmarks) {
            items.add(updateItem(item, resolver.findBookmark(item)));
        }
        return items;
    }

    @Override
    public void subscribe(@NonNull final IUpdate<Model> subscriber) {
        // The listener is registered only for the first subscriber, so further subscribers do not
        // add it again.
        if (getSubscribers().isEmpty()) {
            viewStatesBookmarksCall.subscribe(bookmarksListener);
        }
        super.subscribe(subscriber);
    }

    @Override
    public void unsubscribe(@NonNull final IUpdate<Model> subscriber) {
        // Removing first lets the emptiness check see that the last subscriber is gone.
        super.unsubscribe(subscriber);
        if (getSubscribers().isEmpty()) {
            viewStatesBookmarksCall.unsubscribe(bookmarksListener);
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        // No subscribers remain after the base call, so the listener is dropped unconditionally.
        viewStatesBookmarksCall.unsubscribe(bookmarksListener);
    }

    private final class BookmarksListener implements IUpdate<List<IBookmark>> {
        @Override
        public void onResult(final List<IBookmark> result) {
            sendResultToSubscribers(createModel(updateItems(getItems(), result)));
        }

        @Override
        public void onError(final Throwable e) {
            // On an error, items are still published, each with an empty bookmark.
            sendResultToSubscribers(createModel(updateItems(getItems(), Collections.<IBookmark>emptyList())));
        }
    }

    private final class BookmarkResolver {
        private final List<IBookmark> bookmarks;

        private BookmarkResolver(final List<IBookmark> bookmarks) {
            // Copying keeps matching independent of later changes to the caller's list.
            this.bookmarks = new ArrayList<>(bookmarks);
        }

        private IBookmark findBookmark(final Item item) {
            // A null item or null bundle gives updateItem null, while an unmatched item gets an
            // empty bookmark carrying its item id.
            if (item == null) {
                return null;
            }
            final IBookmarkRequestBundle bundle = createRequestBundle(item);
            if (bundle == null) {
                return null;
            }
            for (final IBookmark bookmark : bookmarks) {
                // Linear search where the first bookmark with the same type and item id wins; a
                // bundle with item id "42" matches only a bookmark of the same type whose item id
                // is "42".
                if (bundle.getBookmarkType() == bookmark.getType() && StringUtil.isEquals(bundle.getItemId(), bookmark.getItemId())) {
                    return bookmark;
                }
            }
            return BookmarkModel.getEmptyBookmarkBuilder().setItemId(bundle.getItemId()).build();
        }

    }
}
