package com.ralrevex.orionandroid.viewmodel.yourstuff;

import by.istin.android.xcore.ContentProvider;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.model.yourstuff.SavedType;
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest.LastWatchedBookmarkExecutable;

/**
 * The continue watching tile of the saved section: the item of the bookmark watched last and not
 * finished, a listing (replay) or a media item. Null when there is none, or its item is not stored.
 */
public class SavedLegacyContinueWatchingItemExecutable extends BaseExecutable<ISavedModel.ISavedItem> {

    @Override
    public ISavedModel.ISavedItem execute() throws Exception {
        IBookmark bookmark = new LastWatchedBookmarkExecutable().execute();
        if (bookmark == null) {
            return null;
        }
        String query = bookmark.getType() == 0 ? SavedContentQueries.SQL_MEDIA_ITEM : SavedContentQueries.SQL_LISTING;
        return SavedItem.fromCursorOrNull(ContentProvider.readableConnection().rawQuery(query, new String[]{bookmark.getItemId()}),
                SavedType.CONTINUE_WATCHING, bookmark);
    }
}
