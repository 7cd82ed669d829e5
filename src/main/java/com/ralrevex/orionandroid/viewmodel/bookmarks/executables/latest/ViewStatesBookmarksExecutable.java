/*
 * Supplies a user's latest bookmarks and pushes updates to subscribers when the bookmark table
 * changes. When the user is logged in and online, execute prefers a fresh backend load, which also
 * stores the combined watched and completed lists in the injected latest-bookmarks holder;
 * otherwise it reads every row of the bookmark table. The first subscriber registers a content
 * observer on the bookmark URI, and the last one to leave removes it. Each change rereads the
 * cache and sends it to subscribers, using a single-thread executor when the notification arrives
 * on the main thread. Subclasses override getFromCache, getCursorModel or loadAndStore to change
 * where bookmarks come from.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.LatestCompletedBookmarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.LatestWatchedBookmarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.FullModeBookmarkListResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ViewStatesBookmarksExecutable extends BaseExecutable<List<IBookmark>> {
    private final boolean forceUpdate;
    private final ContentResolver contentResolver;
    private final ContentObserver observer;
    private final Lazy<ILatestBookmarksHolder> bookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);

    /**
     * Uses do-while, so the cursor must already sit on its first row and hold at least one row;
     * each row becomes one BookmarkModel.
     */
    private static void addFromCursor(@NonNull Cursor cursor, Collection<IBookmark> toReturn) {
        do {
            toReturn.add(BookmarkModel.fromCursor(cursor));
        } while (cursor.moveToNext());
    }

    public ViewStatesBookmarksExecutable(boolean forceUpdate) {
        // Handler(Looper.myLooper()) needs a non-null looper, so one is prepared on the
        // constructing thread if it has none; the observer is bound to this thread's looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.forceUpdate = forceUpdate;
        contentResolver = ContextHolder.get().getContentResolver();
        observer = new BookmarksObserver(new Handler(Looper.myLooper()));
    }

    /**
     * Converts each ContentValues entry of a response into a bookmark and appends them in response
     * order; a null response or a null or empty array adds nothing.
     */
    static void addFromResponse(List<IBookmark> toHolder, FullModeBookmarkListResponse response) {
        if (response != null) {
            ContentValues[] jsonBookmarks = response.getBookmarks();
            if (jsonBookmarks != null && jsonBookmarks.length > 0) {
                for (ContentValues jsonBookmark : jsonBookmarks) {
                    toHolder.add(BookmarkModel.fromContentValues(jsonBookmark));
                }
            }
        }
    }

    @Override
    public List<IBookmark> execute() throws Exception {
        List<IBookmark> toReturn;
        // Logged-out users get an empty list without any network or cache access.
        if (!HorizonConfig.getInstance().isLoggedIn()) {
            return Collections.emptyList();
        }
        if (NetworkTypeUtils.isConnected(ContextHolder.get())) {
            toReturn = loadAndStore();
            // An empty load is still returned when forceUpdate is set, so a forced refresh never
            // shows cached rows; otherwise an empty result falls through to the cache.
            if (CollectionExtension.isNotEmpty(toReturn) || forceUpdate) {
                return toReturn;
            }
        }
        toReturn = getFromCache();
        return toReturn;
    }

    protected CursorModel getCursorModel() {
        // Selects the whole bookmark table with no filter or ordering.
        return ContentProvider.core().table(BookMark.TABLE).cursor();
    }

    protected List<IBookmark> getFromCache() {
        CursorModel cursorModel = getCursorModel();
        List<IBookmark> toReturn = new ArrayList<>();
        try {
            if (cursorModel != null) {
                addFromCursor(cursorModel, toReturn);
            }
            // The finally block still closes the cursor before this list is returned; an exception
            // while reading replaces any partial results with an empty list.
            return toReturn;
        } catch (Exception ex) {
            toReturn = Collections.emptyList();
        } finally {
            CursorUtils.close(cursorModel);
        }
        return toReturn;
    }

    protected boolean isForceUpdate() {
        return forceUpdate;
    }

    protected List<IBookmark> loadAndStore() {
        FullModeBookmarkListResponse firstResponse;
        FullModeBookmarkListResponse secondResponse;
        List<IBookmark> toHolder = new ArrayList<>();
        try {
            firstResponse = new LatestWatchedBookmarkBackendService()
                    .forceUpdate(forceUpdate).loadAndStore();
            secondResponse = new LatestCompletedBookmarkBackendService()
                    .forceUpdate(forceUpdate).loadAndStore();
            // The holder is refreshed only when both services answer; if either response is null
            // the returned list stays empty and the holder keeps its previous contents.
            if (firstResponse != null && secondResponse != null) {
                addFromResponse(toHolder, firstResponse);
                addFromResponse(toHolder, secondResponse);
                bookmarksHolder.getValue().updateBookmarkList(toHolder);
            }
        } catch (Exception ex) {
            // On failure the holder is emptied as well, so it never keeps bookmarks from a partly
            // finished load.
            toHolder.clear();
            bookmarksHolder.getValue().updateBookmarkList(toHolder);
        }
        return toHolder;
    }

    @Override
    public void subscribe(@NonNull IUpdate<List<IBookmark>> update) {
        // Only the first subscriber starts the executor and registers the observer, including
        // descendant URIs; later subscribers share that registration.
        if (getSubscribers().isEmpty()) {
            ((BookmarksObserver) observer).start();
            contentResolver.registerContentObserver(BookMark.URI, true, observer);
        }
        super.subscribe(update);
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<List<IBookmark>> update) {
        super.unsubscribe(update);
        // Checked after removal, so the observer is unregistered and stopped only when the last
        // subscriber leaves.
        if (getSubscribers().isEmpty()) {
            contentResolver.unregisterContentObserver(observer);
            ((BookmarksObserver) observer).stop();
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        // Unregisters and stops even if nothing was subscribed.
        contentResolver.unregisterContentObserver(observer);
        ((BookmarksObserver) observer).stop();
    }

    /**
     * Turns change notifications for the bookmark table into cache reads that are sent to
     * subscribers.
     */
    final class BookmarksObserver extends ContentObserver {
        /**
         * Replaced in start after a stop, because a shut-down executor cannot accept new tasks;
         * start and stop are synchronized on the observer, so the swap and the shutdown check in
         * onChange do not interleave.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        BookmarksObserver(Handler handler) {
            super(handler);
        }

        private synchronized void start() {
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
        }

        private synchronized void stop() {
            // Reads already queued may still finish, but later onChange calls skip submission once
            // isShutdown is true.
            executor.shutdown();
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // reading the cache is kept off the main thread
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                synchronized (this) {
                    // Checking under the same lock as stop avoids submitting to a shut-down
                    // executor, which would throw RejectedExecutionException.
                    if (!executor.isShutdown()) {
                        executor.execute(new ResultRunnable());
                    }
                }
            } else {
                // Off the main thread the cache read runs inline on the calling thread.
                sendResultToSubscribers(getFromCache());
            }
        }

        final class ResultRunnable implements Runnable {
            @Override
            public final void run() {
                sendResultToSubscribers(getFromCache());
            }
        }
    }
}
