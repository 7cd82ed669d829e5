/*
 * Declares a service interface for bookmark look-ups. Each method hands back an ICall for one
 * bookmark or a list, and the implementation also exposes its ExecutorService. Callers obtain an
 * implementation through Impl.get, which fetches one of two registered objects from AppUtils under
 * a string key and casts it to this interface.
 */
package com.ralrevex.orionandroid.componentprovider.viewmodel;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;

import java.util.List;
import java.util.concurrent.ExecutorService;

public interface IBookmarksModelFactory extends IAppServiceKey {

    @NonNull
    ExecutorService getExecutorService();

    final class Impl {

        /**
         * Service key strings. The object registered under each key must implement this interface,
         * or the cast in get throws ClassCastException.
         */
        public static final String LEGACY_BOOKMARK_FACTORY = "core:modelview:factory:legacy:bookmarks:model";
        public static final String VIRTUAL_PROFILES_BOOKMARKS_MODEL_FACTORY = "core:modelview:factory:virtualProfilesBookmarksModel";

        /**
         * The flag picks the key: true reads VIRTUAL_PROFILES_BOOKMARKS_MODEL_FACTORY and false
         * reads LEGACY_BOOKMARK_FACTORY. Both are looked up with the shared ContextModule.context.
         */
        public static IBookmarksModelFactory get(boolean isVirtualProfile) {
            if (isVirtualProfile) {
                return (IBookmarksModelFactory) AppUtils.get(ContextModule.context, VIRTUAL_PROFILES_BOOKMARKS_MODEL_FACTORY);
            } else {
                return (IBookmarksModelFactory) AppUtils.get(ContextModule.context, LEGACY_BOOKMARK_FACTORY);
            }
        }
    }

    ICall<IBookmark> getSingleCachedNdvrBookmarkByIdCall(String id);

    ICall<IBookmark> getSingleReplayBookmarkByIdCall(String programId);

    ICall<IBookmark> getSingleMediaItemBookmarkByIdCall(String id);

    ICall<IBookmark> getLastWatchedListingBookmarkByMediaGroupExecutable(String mediaGroupId);

    ICall<IBookmark> getLastWatchedMediaItemBookmarkByMediaGroupExecutable(String mediaGroupId);

    ICall<List<IBookmark>> getBookmarks(List<IBookmarkRequestBundle> bookmarkRequestBundles);

    ICall<IBookmark> getCachedViewStateBookmarkCall(IBookmarkRequestBundle bookmarkRequestBundle);

    /**
     * This overload takes the executor explicitly; the one-argument form below takes none.
     */
    ICall<List<IBookmark>> getViewStatesBookmarksCall(boolean orderByDesc, ExecutorService executorService);

    ICall<List<IBookmark>> getViewStatesBookmarksCall(boolean orderByDesc);

    ICall<List<IBookmark>> getBookmarksByParentIdCall(String parentId);

    ICall<List<IBookmark>> getBookmarksByMediaGroupIdCall(String mediaGroupId);
}
