/*
 * Builds the signed-in user's saved-content model by keeping one item per saved type (rented,
 * recording, continue watching, watchlist, download) in a shared list, which is sorted and wrapped
 * in a SavedModel. execute loads each source synchronously. It skips sources that lack a
 * permission or feature flag, and a source that throws adds nothing. The first subscriber attaches
 * inner listeners to the bookmarks, watchlist and continue-watching calls; each listener rewrites
 * the shared list and pushes a fresh model. The last subscriber to leave detaches them. When the
 * VP continue-watching flag is off, execute also enqueues the bookmarks call, whose result
 * attaches a bookmark to each item.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.model.yourstuff.SavedType;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.rented.RentedService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedContentExecutable
        extends BaseExecutable<ISavedModel> {

    /**
     * Passed unchanged into every SavedModel that createModel builds.
     */
    private final int savedModelId;

    /**
     * The VP bookmarks flag chooses which factory supplies this call. Its results reach the list
     * only through bookmarksUpdate while at least one subscriber exists.
     */
    private final ICall<List<IBookmark>> bookmarksCall;

    private final BookmarksUpdate bookmarksUpdate;

    /**
     * Null when the VP watchlist flag is off. getWatchlistItem then falls back to
     * loadWatchlistItem, and the subscribe methods register no watchlist listener.
     */
    @Nullable
    private ICall<ISavedModel.ISavedItem> watchlistCall;
    @Nullable
    private WatchlistUpdate watchlistUpdate;

    /**
     * Always assigned, with either the VP or the legacy call depending on the flag. Only the VP
     * variant is given a listener, because continueWatchingUpdate stays null otherwise.
     */
    private final ICall<ISavedModel.ISavedItem> continueWatchingCall;
    @Nullable
    private ContinueWatchingUpdate continueWatchingUpdate;

    /**
     * Applied in place on every createModel, so the list order changes each time a model is built.
     */
    private final Comparator<ISavedModel.ISavedItem> itemComparator;

    /**
     * Every loader and listener rewrites this one list. createModel exposes it through
     * Collections.unmodifiableList, which is a view, so later rewrites show through in models
     * already handed out.
     */
    private final List<ISavedModel.ISavedItem> savedItems;
    /**
     * Read once at construction. It decides which continue-watching call is built and whether
     * execute enqueues the bookmarks call.
     */
    private final boolean continueWatchingAvailable = HorizonConfig.getInstance().isVPContinueWatchingAvailable();

    private final IOfflineExecutableController offlineController;

    public SavedContentExecutable(int savedModelId) {
        this.savedModelId = savedModelId;
        offlineController = IOfflineExecutableController.Impl.get();
        savedItems = new ArrayList<>();
        itemComparator = new SavedItemComparator();
        bookmarksCall = IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable())
                .getViewStatesBookmarksCall(false);
        bookmarksUpdate = new BookmarksUpdate();
        IViewModelFactory factory = IViewModelFactory.Impl.get();

        if (HorizonConfig.getInstance().isVPWatchlistAvailable()) {
            watchlistCall = factory.getSavedVPWatchlistItemCall();
            watchlistUpdate = new WatchlistUpdate();
        }
        if (continueWatchingAvailable) {
            continueWatchingCall = factory.getSavedVPContinueWatchingItemCall();
            continueWatchingUpdate = new ContinueWatchingUpdate();
        } else {
            continueWatchingCall = factory.getSavedLegacyContinueWatchingItemCall();
        }
    }

    private static DataSourceRequest createRequest(String apiUrl) {
        // Every request built here carries the same cache-control key as its second argument.
        return new DataSourceRequest(apiUrl, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION");
    }

    @Nullable
    private static ISavedModel.ISavedItem loadRentedItem() {
        try {
            // Fetches and stores the rented data first, so the rawQuery that follows reads the
            // freshly stored rows.
            new RentedService().loadAndStore();
            Cursor cursor = ContentProvider.readableConnection().rawQuery(SavedContentQueries.SQL_RENTED, null);
            return SavedItem.fromCursorOrNull(cursor, SavedType.RENTED, null);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    private static ISavedModel.ISavedItem loadRecordingItem(Context context) {
        try {
            String url = Api.NdvrRecordings.getRecordingUrl(Api.NdvrRecordings.Filter.RECORDED,
                    Api.NdvrRecordings.Sorting.NEWEST, 0, 1, false);
            DataSourceRequest request = createRequest(url);
            // executeSync runs the download and its processor before returning, which is why the
            // recordings query right after can read the results.
            Core.with(context).setProcessorKey("xcore:new_recordings:array:processor")
                    .setDataSourceKey("xcore:okhttpdatasource")
                    .setDataSourceRequest(request).executeSync();
            Cursor cursor = ContentProvider.readableConnection().rawQuery(SavedContentQueries.getRecordingsQuery(), null);
            return SavedItem.fromCursorOrNull(cursor, SavedType.RECORDING, null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Replaces the first entry of the same type, or else appends. For example, with [RENTED,
     * WATCHLIST], a new WATCHLIST item replaces index 1, while a RECORDING is appended and the
     * size becomes 3. A null item changes nothing and sends no notification.
     */
    private void updateItem(ISavedModel.ISavedItem item) {
        if (item != null) {
            boolean updated = false;
            int size = savedItems.size();
            for (int i = 0; i < size; i++) {
                ISavedModel.ISavedItem existingItem = savedItems.get(i);
                if (existingItem.getType() == item.getType()) {
                    savedItems.set(i, item);
                    updated = true;
                    break;
                }
            }
            if (!updated) {
                savedItems.add(item);
            }

            notifySubscribers();
        }
    }

    @Nullable
    private ISavedModel.ISavedItem getContinueWatchingItem() {
        try {
            // Called both from execute and from the bookmark rebuild, so every bookmark result
            // triggers another synchronous continue-watching fetch.
            return continueWatchingCall.execute();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    private ISavedModel.ISavedItem getWatchlistItem(Context context) {
        try {
            // Without a VP watchlist call, falls back to the two-step database lookup. Exceptions
            // from either path become null.
            return watchlistCall != null ? watchlistCall.execute() : loadWatchlistItem(context);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    private ISavedModel.ISavedItem getDownloadItem() {
        try {
            // Delegates to the offline controller's own executable. execute calls this only when
            // downloads on the home screen are enabled.
            return offlineController.getSavedContentItemExecutable().execute();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Fetches one watchlist entry, reads its ids, and then runs a details query. The query is
     * chosen by the first non-empty id in the order media item, media group, listing, and is bound
     * to the entry's _id. Exceptions propagate to getWatchlistItem.
     */
    private static ISavedModel.ISavedItem loadWatchlistItem(Context context) throws Exception {
        String watchlistApi = Api.MyVideos.getWatchListLaterRange(1);
        DataSourceRequest request = createRequest(watchlistApi);
        Core.with(context).setProcessorKey("xcore:watchlist:array:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .setDataSourceRequest(request).executeSync();

        Cursor cursor = ContentProvider.readableConnection().rawQuery(SavedContentQueries.SQL_WATCHLIST, null);
        // An empty cursor is closed here because the finally block below covers only the path that
        // reads it.
        if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
            CursorUtils.close(cursor);
            return null;
        }

        try {
            String mediaItemId = cursor.getString(cursor.getColumnIndex("MEDIA_ITEM_ID"));
            String mediaGroupId = cursor.getString(cursor.getColumnIndex("MEDIA_GROUP_ID"));
            String listingId = cursor.getString(cursor.getColumnIndex("LISTING_ID"));
            // the details query depends on which id the watchlist entry carries
            String query;
            if (!StringUtil.isEmpty(mediaItemId)) {
                query = SavedContentQueries.SQL_WATCHLIST_MEDIA_ITEM;
            } else if (!StringUtil.isEmpty(mediaGroupId)) {
                query = SavedContentQueries.SQL_WATCHLIST_MEDIA_GROUP;
            } else if (!StringUtil.isEmpty(listingId)) {
                query = SavedContentQueries.SQL_WATCHLIST_LISTING;
            } else {
                // An entry with none of the three ids yields no item. The finally block still
                // closes the first cursor.
                return null;
            }

            String id = cursor.getString(cursor.getColumnIndex("_id"));
            // The details cursor is handed to fromCursorOrNull. Only the first cursor is closed
            // here.
            return SavedItem.fromCursorOrNull(ContentProvider.readableConnection().rawQuery(query, new String[]{id}),
                    SavedType.WATCHLIST, null);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @NonNull
    private ISavedModel createModel() {
        // Sorts in place before wrapping, so the shared list itself is reordered.
        Collections.sort(savedItems, itemComparator);
        return new SavedModel(savedModelId, Collections.unmodifiableList(savedItems));
    }

    private void notifySubscribers() {
        sendResultToSubscribers(createModel());
    }

    @Override
    public ISavedModel execute() throws Exception {
        // When not logged in, returns null without touching savedItems or notifying anyone.
        if (!HorizonConfig.getInstance().isLoggedIn()) {
            return null;
        }

        IPermissionManager permissionController = IPermissionManager.Impl.get();
        Context context = ContextHolder.get();

        // Rented and recording items load only with their named permissions. Continue watching and
        // watchlist below load unconditionally.
        if (permissionController.hasPermissions("rented")) {
            updateItem(loadRentedItem());
        }

        if (permissionController.hasPermissions("recordings")) {
            updateItem(loadRecordingItem(context));
        }

        updateItem(getContinueWatchingItem());

        updateItem(getWatchlistItem(context));

        if (offlineController.getOfflineAvailabilityController().isMySavedDownloadsOnHomeEnabled()) {
            updateItem(getDownloadItem());
        }

        // In legacy continue-watching mode, bookmarks are requested asynchronously. Their result
        // reaches the list only through bookmarksUpdate, and only while subscribed.
        if (!continueWatchingAvailable) {
            bookmarksCall.enqueue();
        }

        // Each updateItem above has already notified subscribers. This return is the final
        // snapshot after all sources have been loaded.
        return createModel();
    }

    @Override
    public void subscribe(@NonNull IUpdate<ISavedModel> update) {
        // The check runs before super.subscribe, so the inner listeners are attached once, for the
        // first subscriber only.
        if (getSubscribers().isEmpty()) {
            bookmarksCall.subscribe(bookmarksUpdate);
            if (watchlistUpdate != null && watchlistCall != null) {
                watchlistCall.subscribe(watchlistUpdate);
            }
            if (continueWatchingUpdate != null && continueWatchingCall != null) {
                continueWatchingCall.subscribe(continueWatchingUpdate);
            }
        }
        super.subscribe(update);
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<ISavedModel> update) {
        // Removal comes first so the emptiness check sees the remaining subscribers. The listeners
        // are detached only when the last one leaves.
        super.unsubscribe(update);
        if (getSubscribers().isEmpty()) {
            bookmarksCall.unsubscribe(bookmarksUpdate);
            if (watchlistUpdate != null && watchlistCall != null) {
                watchlistCall.unsubscribe(watchlistUpdate);
            }
            if (continueWatchingUpdate != null && continueWatchingCall != null) {
                continueWatchingCall.unsubscribe(continueWatchingUpdate);
            }
        }
    }

    @Override
    public void unsubscribeAll() {
        // Detaches the listeners regardless of state, mirroring the branch in subscribe.
        super.unsubscribeAll();
        bookmarksCall.unsubscribe(bookmarksUpdate);
        if (watchlistUpdate != null && watchlistCall != null) {
            watchlistCall.unsubscribe(watchlistUpdate);
        }
        if (continueWatchingUpdate != null && continueWatchingCall != null) {
            continueWatchingCall.unsubscribe(continueWatchingUpdate);
        }
    }

    /**
     * Keeps the watchlist entry in step with the VP watchlist call. An error clears the entry
     * instead of leaving it stale.
     */
    final class WatchlistUpdate implements IUpdate<ISavedModel.ISavedItem> {

        @Override
        public final void onResult(ISavedModel.ISavedItem result) {
            updateWatchlist(result);
        }

        @Override
        public final void onError(Throwable ignored) {
            updateWatchlist(null);
        }

        /**
         * Drops every WATCHLIST entry, then adds the new one if present. For example, [RENTED,
         * WATCHLIST(old)] becomes [RENTED, WATCHLIST(new)], or just [RENTED] when the result is
         * null or an error.
         */
        private void updateWatchlist(@Nullable ISavedModel.ISavedItem watchListItem) {
            Collection<ISavedModel.ISavedItem> itemsWithoutWatchlist = new ArrayList<>();
            for (ISavedModel.ISavedItem item : savedItems) {
                if (item.getType() != SavedType.WATCHLIST) {
                    itemsWithoutWatchlist.add(item);
                }
            }

            if (watchListItem != null) {
                itemsWithoutWatchlist.add(watchListItem);
            }

            savedItems.clear();
            savedItems.addAll(itemsWithoutWatchlist);

            notifySubscribers();
        }
    }

    /**
     * Plays the same role for the VP continue-watching call.
     */
    final class ContinueWatchingUpdate implements IUpdate<ISavedModel.ISavedItem> {

        @Override
        public final void onResult(ISavedModel.ISavedItem result) {
            updateContinueWatching(result);
        }

        @Override
        public final void onError(Throwable ignored) {
            updateContinueWatching(null);
        }

        /**
         * Removes every CONTINUE_WATCHING entry, appends the new one if any, and notifies. This is
         * the same rebuild as updateWatchlist.
         */
        private void updateContinueWatching(@Nullable ISavedModel.ISavedItem continueWatchingItem) {
            Collection<ISavedModel.ISavedItem> itemsWithoutContinueWatching = new ArrayList<>();
            for (ISavedModel.ISavedItem item : savedItems) {
                if (item.getType() != SavedType.CONTINUE_WATCHING) {
                    itemsWithoutContinueWatching.add(item);
                }
            }

            if (continueWatchingItem != null) {
                itemsWithoutContinueWatching.add(continueWatchingItem);
            }

            savedItems.clear();
            savedItems.addAll(itemsWithoutContinueWatching);

            notifySubscribers();
        }
    }

    /**
     * Re-decorates the saved items with bookmarks each time the bookmarks call reports.
     */
    final class BookmarksUpdate implements IUpdate<List<IBookmark>> {
        private final List<IBookmark> emptyBookmarks = Collections.emptyList();

        @Override
        public final void onError(Throwable error) {
            List<ISavedModel.ISavedItem> bookmarkedItems = buildBookmarkedItems(emptyBookmarks);
            savedItems.clear();
            savedItems.addAll(bookmarkedItems);

            notifySubscribers();
        }

        @Override
        public final void onResult(List<IBookmark> result) {
            List<ISavedModel.ISavedItem> bookmarkedItems = buildBookmarkedItems(result != null ? result : emptyBookmarks);
            savedItems.clear();
            savedItems.addAll(bookmarkedItems);

            notifySubscribers();
        }

        /**
         * Fetches continue watching again synchronously and puts it first. Each other non-null
         * item is then wrapped with its bookmark, and items for which withBookmark returns null
         * are dropped. Final order comes later from createModel's sort.
         */
        private List<ISavedModel.ISavedItem> buildBookmarkedItems(@NonNull Iterable<IBookmark> bookmarks) {
            List<ISavedModel.ISavedItem> bookmarkedItems = new ArrayList<>(savedItems.size());
            ISavedModel.ISavedItem continueWatchingSavedItem = getContinueWatchingItem();
            if (continueWatchingSavedItem != null) {
                bookmarkedItems.add(continueWatchingSavedItem);
            }
            for (ISavedModel.ISavedItem savedItem : savedItems) {
                if (savedItem == null || savedItem.getType() == SavedType.CONTINUE_WATCHING) {
                    continue;
                }
                IBookmark bookmark = findBookmark(savedItem, bookmarks);
                ISavedModel.ISavedItem bookmarkedSavedItem = SavedItem.withBookmark(savedItem, bookmark);
                if (bookmarkedSavedItem != null) {
                    bookmarkedItems.add(bookmarkedSavedItem);
                }
            }
            return bookmarkedItems;
        }

        @Nullable
        private static IBookmark findBookmark(ISavedModel.ISavedItem savedItem, Iterable<IBookmark> bookmarks) {
            if (savedItem != null) {
                IBookmarkRequestBundle bookmarkRequestBundle = null;
                BookmarkRequestBundle.Builder requestBuilder = BookmarkRequestBundle.builder();

                switch (savedItem.getType()) {
                    case WATCHLIST:
                        // Watchlist items get a key only when their duration is non-zero and they
                        // have a media group id.
                        if (savedItem.getDuration() != 0 && !StringUtil.isEmpty(savedItem.getMediaGroupId())) {
                            bookmarkRequestBundle = requestBuilder.setBookmarkType(0).setItemId(savedItem.getMediaGroupId()).build();
                        }
                        break;
                    case RECORDING:
                        // recordings get no bookmark lookup
                        StringUtil.isEmpty(savedItem.getNdvrRecordingId());
                        break;
                    case DOWNLOAD:
                        // Replay downloads use the listing id with type 1. Other downloads use the
                        // media item id with type 0.
                        if (savedItem.isReplay()) {
                            bookmarkRequestBundle = requestBuilder.setBookmarkType(1).setItemId(savedItem.getListingId()).build();
                        } else {
                            bookmarkRequestBundle = requestBuilder.setBookmarkType(0).setItemId(savedItem.getMediaItemId()).build();
                        }
                        break;
                    case RENTED:
                        bookmarkRequestBundle = requestBuilder.setBookmarkType(0).setItemId(savedItem.getMediaItemId()).build();
                        break;
                }

                if (bookmarkRequestBundle != null) {
                    for (IBookmark bookmark : bookmarks) {
                        if (bookmarkRequestBundle.getBookmarkType() == bookmark.getType() && StringUtil.isEquals(bookmarkRequestBundle.getItemId(), bookmark.getItemId())) {
                            return bookmark;
                        }
                    }
                    return BookmarkModel.getEmptyBookmarkBuilder().setItemId(bookmarkRequestBundle.getItemId()).build();
                }
            }
            return null;
        }
    }
}
