/*
 * Saves playback bookmarks locally and sends them to the backend, and deletes them. updateBookmark
 * and clearStreamsAndUpdateBookmark queue runnables on the bookmark executor. For a valid
 * bookmark, each runnable writes to the latest-bookmarks holder, the BookMark and BookMarkOv
 * tables and the VP view-state table. When online, it then PUTs a type-specific body, or POSTs to
 * the clear-streams URL. BookmarkUpdateListener drops the cached copy after success, notifies both
 * content URIs, and reports true to every registered update listener. Deletion removes bundles
 * from the holder and delivers the delete executable's result to the last delete listener given.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.editor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.db.IDBConnection;

import com.google.gson.GsonBuilder;
import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.model.license.AutoValueModelGsonFactory;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.DeleteBookmarksByListIdsExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.cache.delete.DeleteCachedBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.sync.SyncAllOfflineCachedBookmarksExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update.BaseUpdateRequestBody;
import com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update.ListingBookmarkUpdateRequestBody;
import com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update.MediaItemBookmarkUpdateRequestBody;
import com.ralrevex.orionandroid.viewmodel.bookmarks.requests.update.NdvrRecordingBookmarkUpdateRequestBody;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.model.bookmark.BookMarkOv;
import com.ralrevex.orionandroid.widgets.services.ContinueWatchingWidgetController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public final class BookmarkEditor implements IBookmarkEditor {

    /**
     * Koin lazy injections; each dependency is resolved on the first getValue call, not when the
     * editor is built.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final Lazy<ILatestBookmarksHolder> latestBookmarksHolder = KoinJavaComponent.inject(ILatestBookmarksHolder.class);

    /**
     * Passed by reference into each BookmarkUpdateListener. A listener added or removed before a
     * response arrives is therefore included in, or left out of, that response's notification.
     */
    private final List<ISuccess<Boolean>> updateListeners = new ArrayList<>();

    /**
     * Holds only the most recent listener. If a second delete starts before the first finishes,
     * the first delete's result also goes to the second listener.
     */
    private IOnBookmarkDeleteListener deleteListener;

    private static ExecutorService getBookmarkExecutor() {
        // Asks for the factory again on every call, so the executor follows the current
        // VP-bookmarks config value.
        return IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable()).getExecutorService();
    }

    @WorkerThread
    private void saveVpBookmark(IBookmark bookmark) {
        // Rows are tied to the active virtual profile. A null result means the bookmark cannot be
        // turned into a VP row, and nothing is written.
        ContentValues values = BookmarkModel.toVPContentValues(bookmark, activeProfileHolder.getValue().getActiveProfileId());
        if (values == null) {
            return;
        }
        IDBConnection connection = ContentProvider.writableConnection();
        try {
            connection.beginTransaction();
            connection.insertOrReplace(VPViewStateBookmark.getTABLE(), values);
            connection.setTransactionSuccessful();
        } finally {
            // Runs even when the insert throws; the transaction is then ended without being marked
            // successful.
            connection.endTransaction();
        }
    }

    /**
     * All three conditions must hold. For example, type 0, offset 0 and item "a" passes, while
     * offset -1 or type -1 fails. A null bookmark is rejected first, so callers may pass null.
     */
    private static boolean isValidBookmark(IBookmark entity) {
        return entity != null
                && entity.getType() != -1
                && entity.getOffset() >= 0
                && !StringUtil.isEmpty(entity.getItemId());
    }

    private static void saveBookmark(IBookmark bookmark) throws IllegalArgumentException {
        ContentValues values = BookmarkModel.toContentValues(bookmark);
        if (values == null) {
            return;
        }

        IDBConnection connection = ContentProvider.writableConnection();
        try {
            connection.beginTransaction();
            // The same values go into both tables inside one transaction, so both rows commit
            // together or neither does.
            connection.insertOrReplace(BookMark.TABLE, values);
            connection.insertOrReplace(BookMarkOv.TABLE, values);
            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }

    }

    private static void notifyBookmarkChanged(IBookmark bookmark) {
        ContentResolver contentResolver = ContextHolder.get().getContentResolver();
        // The URIs are built as base/type/itemId; for example, type 3 with item id "x" notifies
        // .../3/x. The VP URI and the regular URI are notified separately, so observers of either
        // table see the change.
        Uri vpBookmarkUri = Uri.withAppendedPath(
                Uri.withAppendedPath(VPViewStateBookmark.getURI(),
                        String.valueOf(bookmark.getType())), bookmark.getItemId());
        contentResolver.notifyChange(vpBookmarkUri, null);
        Uri bookmarkUri = Uri.withAppendedPath(
                Uri.withAppendedPath(BookMark.URI,
                        String.valueOf(bookmark.getType())), bookmark.getItemId());
        contentResolver.notifyChange(bookmarkUri, null);
        // the continue-watching widget shows the last unfinished title
        ContinueWatchingWidgetController.requestUpdate(ContextHolder.get());
    }

    @Override
    public final void addBookmarkUpdatedListener(ISuccess<Boolean> booleanISuccess) {
        updateListeners.add(booleanISuccess);
    }

    final class BookmarkUpdateListener extends Core.SimpleDataSourceServiceListener {

        private final IBookmark bookmark;
        private final List<ISuccess<Boolean>> listeners;

        BookmarkUpdateListener(IBookmark bookmark, List<ISuccess<Boolean>> listeners) {
            this.bookmark = bookmark;
            this.listeners = listeners;
        }

        @Override
        public void onDone(Bundle bundle) {
            // Invalid bookmarks skip the cache removal and the URI notification, but the update
            // listeners below are still called.
            if (isValidBookmark(bookmark)) {
                try {
                    // Failures here are swallowed so that a cache problem cannot stop the change
                    // notification and the listener callbacks.
                    new DeleteCachedBookmarkExecutable(Collections.singletonList((IBookmarkRequestBundle) BookmarkRequestBundle.fromBookmark(bookmark)))
                            .execute();
                } catch (Exception ignored) {
                    // ignored
                }
                notifyBookmarkChanged(bookmark);
            }
            if (listeners != null && !listeners.isEmpty()) {
                for (ISuccess<Boolean> success : listeners) {
                    success.success(Boolean.TRUE);
                }
            }
        }

        @Override
        public void onError(Exception exception) {
            // The cached copy is not removed on error, unlike in onDone. The listeners still
            // receive TRUE, so that value does not tell success from failure.
            super.onError(exception);
            if (isValidBookmark(bookmark)) {
                notifyBookmarkChanged(bookmark);
            }
            if (listeners != null && !listeners.isEmpty()) {
                for (ISuccess<Boolean> success : listeners) {
                    success.success(Boolean.TRUE);
                }
            }
        }

    }

    @Override
    public final void updateBookmark(IBookmark entity) {
        // Moves the whole update, including database writes and the synchronous network call, off
        // the caller's thread.
        getBookmarkExecutor().execute(new UpdateBookmarkRunnable(entity));
    }

    @Override
    public final void clearStreamsAndUpdateBookmark(@NotNull Pair<IPlaybackRecording, IBookmark> pair) {
        getBookmarkExecutor().execute(new ClearStreamsAndUpdateRunnable(pair));
    }

    @Override
    public final void deleteLegacyBookmark(Set<IBookmarkRequestBundle> bundles, IOnBookmarkDeleteListener onBookmarkDeleteListener) {
        ILatestBookmarksHolder holder = latestBookmarksHolder.getValue();
        // The in-memory holder is updated before the backend delete runs, so the removal is
        // visible at once even if the delete later fails.
        holder.remove(bundles);
        deleteListener = onBookmarkDeleteListener;
        // Built without an explicit executor, unlike the calls in the bookmark factory.
        ICall<Set<? extends IBookmarkRequestBundle>> call = ICallBuilder.Impl.newInstance(new DeleteBookmarksByListIdsExecutable(bundles)).build();
        if (call != null) {
            call.enqueueAutoUnsubscribe(deleteAliveUpdate);
        }
    }

    @Override
    public final void removeBookmarkUpdatedListener(ISuccess<Boolean> booleanISuccess) {
        updateListeners.remove(booleanISuccess);
    }

    @Override
    @WorkerThread
    public final void syncOfflineBookmarks() {
        // Must run on a worker thread; any failure of the offline sync is swallowed and not
        // reported.
        try {
            new SyncAllOfflineCachedBookmarksExecutable().execute();
        } catch (Exception ignored) {
            // ignored
        }
    }

    private final IAliveUpdate<Set<? extends IBookmarkRequestBundle>> deleteAliveUpdate = new IAliveUpdate<Set<? extends IBookmarkRequestBundle>>() {
        @Override
        public boolean isAlive() {
            // Always alive, so the result or error is always delivered to the current delete
            // listener.
            return true;
        }

        @Override
        public void onResult(Set<? extends IBookmarkRequestBundle> result) {
            if (null != deleteListener) {
                // The result is copied into a new HashSet before it is handed over.
                deleteListener.onBookmarkDeleteCompleted(new HashSet<>(result));
            }
        }

        @Override
        public void onError(Throwable t) {
            if (null != deleteListener) {
                deleteListener.onBookmarkDeleteError(new Exception(t));
            }
        }
    };

    @Override
    public final void updateBookmarkSync(IBookmark bookmark) {
        // Does nothing when the user is logged out or the bookmark fails isValidBookmark.
        if (!HorizonConfig.getInstance().isLoggedIn() || !isValidBookmark(bookmark)) {
            return;
        }

        // All local writes happen before any network check, so the bookmark is kept on the device
        // even when offline or if the upload fails.
        latestBookmarksHolder.getValue().insertOrUpdate(bookmark);
        saveBookmark(bookmark);
        saveVpBookmark(bookmark);

        if (NetworkTypeUtils.isConnected(ContextHolder.get())) {
            BaseUpdateRequestBody syncRequestBody = null;
            // Types 1 and 2 use the listing body, type 0 the media item body, and type 3 the nDVR
            // recording body.
            switch (bookmark.getType()) {
                case 1:
                case 2:
                    syncRequestBody = new ListingBookmarkUpdateRequestBody(bookmark);
                    break;
                case 0:
                    syncRequestBody = new MediaItemBookmarkUpdateRequestBody(bookmark);
                    break;
                case 3:
                    syncRequestBody = new NdvrRecordingBookmarkUpdateRequestBody(bookmark);
                    break;
            }

            String json = IGsonFactory.Impl.get().getInstance().toJson(syncRequestBody);

            // A PUT to the bookmarks endpoint that always goes to the network and is never cached.
            PutDataSourceRequest putRequest = new PutDataSourceRequest(Api.Bookmarks.getBookmarks(), json);
            putRequest.setForceUpdateData(true);
            putRequest.setCacheable(false);
            // Only nDVR recording bookmarks (type 3) carry the CPE id header.
            if (bookmark.getType() == 3) {
                putRequest.putHeader("X-OESP-CPE-ID", bookmark.getCpeId());
            }

            try {
                // Runs on the calling thread. Exceptions thrown here are swallowed, so the caller
                // learns the outcome only through the BookmarkUpdateListener callbacks.
                Core.with(ContextHolder.get())
                        .setDataSourceRequest(putRequest)
                        .setProcessorKey("xcore:post:empty:result:processor")
                        .setDataSourceKey("xcore:bookmarksListingHttpdatasource")
                        .setDataSourceServiceListener(new BookmarkUpdateListener(bookmark, updateListeners))
                        .executeSync();
            } catch (Exception ignored) {
                // ignored
            }

        } else {
            // When offline, only the URIs are notified. No BookmarkUpdateListener is created, so
            // the update listeners are not called.
            notifyBookmarkChanged(bookmark);
        }

    }

    final class ClearStreamsAndUpdateRunnable implements Runnable {

        private final Pair<IPlaybackRecording, IBookmark> pair;

        ClearStreamsAndUpdateRunnable(Pair<IPlaybackRecording, IBookmark> pair) {
            this.pair = pair;
        }

        @Override
        public void run() {
            if (!HorizonConfig.getInstance().isLoggedIn()) {
                return;
            }

            IBookmark bookmark = pair.second;
            // An invalid bookmark skips the local writes but still sends the clear-streams
            // request. A valid bookmark while offline returns here after notifying, and no request
            // is sent.
            if (isValidBookmark(bookmark)) {
                latestBookmarksHolder.getValue().insertOrUpdate(bookmark);
                saveBookmark(bookmark);
                saveVpBookmark(bookmark);
                if (!NetworkTypeUtils.isConnected(ContextHolder.get())) {
                    notifyBookmarkChanged(bookmark);
                    return;
                }
            }

            // A null recording sends an empty JSON object. Otherwise the recording is serialized
            // with the AutoValue type adapter factory.
            String json = pair.first == null
                    ? "{}"
                    : new GsonBuilder()
                    .registerTypeAdapterFactory(AutoValueModelGsonFactory.create())
                    .create()
                    .toJson(pair.first);

            PostDataSourceRequest request =
                    new PostDataSourceRequest(Api.Playback.getClearStreamsUrl(), json);
            String cpeId = null;
            // The header is added only when the bookmark and its CPE id are both non-null.
            if (pair.second != null) {
                cpeId = pair.second.getCpeId();
            }
            if (cpeId != null) {
                request.putHeader("X-OESP-CPE-ID", cpeId);
            }

            request.setForceUpdateData(true);
            request.setCacheable(false);

            // Uses execute rather than executeSync, unlike updateBookmarkSync. The listener gets
            // pair.second, which may be null; isValidBookmark handles null, so in that case only
            // the update listeners are called.
            Core.with(ContextHolder.get())
                    .setDataSourceRequest(request)
                    .setProcessorKey("xcore:post:empty:result:processor")
                    .setDataSourceKey("xcore:okhttpdatasource")
                    .setDataSourceServiceListener(new BookmarkUpdateListener(pair.second, updateListeners))
                    .execute();
        }
    }

    final class UpdateBookmarkRunnable implements Runnable {
        private final IBookmark bookmark;

        UpdateBookmarkRunnable(IBookmark bookmark) {
            this.bookmark = bookmark;
        }

        @Override
        public void run() {
            // Delegates to updateBookmarkSync, so queued updates go through the same login and
            // validity checks as direct calls.
            updateBookmarkSync(bookmark);
        }

    }
}
