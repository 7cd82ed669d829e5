/*
 * Builds the bookmark query calls. Each get method pairs one bookmark executable with an executor
 * through ICallBuilder and returns the built ICall. Every call but one shares a single-thread
 * executor that is created lazily on first use, so calls built by this factory run one at a time,
 * in the order they are submitted. The second getViewStatesBookmarksCall overload takes the
 * executor from the caller instead.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.BookmarkListByMediaGroupIdExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.BookmarksByParentIdExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.LastWatchedBookmarkListingIdByMediaGroupExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.LastWatchedBookmarkMediaItemIdByMediaGroupExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.MultiBookMarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.cache.get.CachedInLatestBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.cache.get.SingleNdvrBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest.ViewStatesBookmarksExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.single.ListingBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.single.MediaItemBookmarkExecutable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LegacyBookmarkFactory implements IBookmarksModelFactory {

    /**
     * Null until getExecutorService first runs; after that the same instance is kept for the
     * factory's lifetime.
     */
    private ExecutorService executorService;

    @Override
    @NonNull
    public String getAppServiceKey() {
        // A fixed key that identifies this factory as an app service; it must stay stable for
        // anything that looks the factory up by it.
        return "core:modelview:factory:legacy:bookmarks:model";
    }

    @Override
    public ICall<List<IBookmark>> getBookmarks(List<IBookmarkRequestBundle> bundle) {
        return ICallBuilder.Impl.newInstance(new MultiBookMarkExecutable(bundle), getExecutorService()).build();
    }

    @Override
    public ICall<List<IBookmark>> getBookmarksByMediaGroupIdCall(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new BookmarkListByMediaGroupIdExecutable(mediaGroupId), getExecutorService()).build();
    }

    @Override
    public ICall<List<IBookmark>> getBookmarksByParentIdCall(String parentId) {
        return ICallBuilder.Impl.newInstance(new BookmarksByParentIdExecutable(parentId), getExecutorService()).build();
    }

    @Override
    public ICall<IBookmark> getCachedViewStateBookmarkCall(IBookmarkRequestBundle requestBundle) {
        return ICallBuilder.Impl.newInstance(new CachedInLatestBookmarkExecutable(requestBundle), getExecutorService()).build();
    }


    @Override
    @NonNull
    public ExecutorService getExecutorService() {
        // Created on first use and then reused, so every call built by this factory (except the
        // overload with an explicit executor) is serialized on one worker thread.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    @Override
    public ICall<IBookmark> getLastWatchedListingBookmarkByMediaGroupExecutable(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new LastWatchedBookmarkListingIdByMediaGroupExecutable(mediaGroupId), getExecutorService()).build();
    }

    @Override
    public ICall<IBookmark> getLastWatchedMediaItemBookmarkByMediaGroupExecutable(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new LastWatchedBookmarkMediaItemIdByMediaGroupExecutable(mediaGroupId), getExecutorService()).build();
    }

    @Override
    public ICall<IBookmark> getSingleCachedNdvrBookmarkByIdCall(String id) {
        return ICallBuilder.Impl.newInstance(new SingleNdvrBookmarkExecutable(id), getExecutorService()).build();
    }

    @Override
    public ICall<IBookmark> getSingleMediaItemBookmarkByIdCall(String mediaItemId) {
        return ICallBuilder.Impl.newInstance(new MediaItemBookmarkExecutable(mediaItemId), getExecutorService()).build();
    }

    @Override
    public ICall<IBookmark> getSingleReplayBookmarkByIdCall(String listingId) {
        return ICallBuilder.Impl.newInstance(new ListingBookmarkExecutable(listingId), getExecutorService()).build();
    }

    @Override
    public ICall<List<IBookmark>> getViewStatesBookmarksCall(boolean force) {
        // The force flag is passed through unchanged to the executable, which decides what forcing
        // means.
        return ICallBuilder.Impl.newInstance(new ViewStatesBookmarksExecutable(force), getExecutorService()).build();
    }

    @Override
    public ICall<List<IBookmark>> getViewStatesBookmarksCall(boolean force, ExecutorService executor) {
        // Uses the caller's executor, so this call can run in parallel with the factory's own
        // queued calls.
        return ICallBuilder.Impl.newInstance(new ViewStatesBookmarksExecutable(force), executor).build();
    }

}
