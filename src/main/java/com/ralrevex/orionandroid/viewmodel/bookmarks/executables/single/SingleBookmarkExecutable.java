/*
 * Base class for fetching one item's bookmark directly from the backend. A subclass turns the item
 * id into a request bundle, which is sent alone through the multi-bookmark service, and the first
 * bookmark returned is used. Being logged out or offline, getting no bookmarks, or any exception
 * during the load all give an empty bookmark instead.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.executables.single;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.CollectionExtension;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.MultiBookMarkBackendService;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;

import java.util.Collections;
import java.util.List;

abstract class SingleBookmarkExecutable extends BaseExecutable<IBookmark> {
    private final String itemId;

    SingleBookmarkExecutable(String itemId) {
        this.itemId = itemId;
    }

    private IBookmark loadBookmark() {
        try {
            IBookmarkRequestBundle bundle = createBundle(itemId);
            // Wrapping the single bundle in a list reuses the multi-item service, and only index 0
            // of the result is read.
            List<IBookmark> bookmarks = BookmarkUtils.getBookmarks(new MultiBookMarkBackendService(Collections.singletonList(bundle)).loadAndStore());
            if (CollectionExtension.isNotEmpty(bookmarks)) {
                return bookmarks.get(0);
            }
        } catch (Exception ex) {
            // falls back to an empty bookmark
        }
        return BookmarkModel.getEmptyBookmarkBuilder().build();
    }

    @Nullable
    @Override
    public IBookmark execute() throws Exception {
        // Both checks must pass before any network call is made; otherwise no request is sent.
        if (HorizonConfig.getInstance().isLoggedIn()
                && NetworkTypeUtils.isConnected(ContextHolder.get())) {
            return loadBookmark();
        }
        return BookmarkModel.getEmptyBookmarkBuilder().build();
    }

    /**
     * Called on each load with the id given to the constructor, and it decides which kind of item
     * the request targets.
     */
    abstract IBookmarkRequestBundle createBundle(String itemId);
}
