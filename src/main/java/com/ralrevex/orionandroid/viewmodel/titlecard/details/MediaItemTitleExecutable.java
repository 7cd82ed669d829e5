/*
 * Returns the title of the MediaItem row whose real_id matches the given id, reading only the
 * local database and making no network call.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.executors.BaseExecutable;

public final class MediaItemTitleExecutable extends BaseExecutable<String> {

    private final String mediaItemId;

    public MediaItemTitleExecutable(String mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    @Override
    public final String execute() throws Exception {
        CursorModel cursorModel = null;
        try {
            cursorModel = ContentProvider.core()
                    .table(DBHelper.getTableName(MediaItem.class))
                    .where("real_id = ?")
                    .projection("title")
                    .whereArgs(mediaItemId)
                    .cursor();
            // An empty or closed cursor yields the empty string instead of reading a column.
            if (CursorUtils.isEmpty(cursorModel) || CursorUtils.isClosed(cursorModel)) {
                return "";
            }
            return CursorUtils.getString("title", cursorModel);
        } finally {
            // The close runs on the early return, the normal return, and when the query itself
            // throws.
            CursorUtils.close(cursorModel);
        }
    }

}
