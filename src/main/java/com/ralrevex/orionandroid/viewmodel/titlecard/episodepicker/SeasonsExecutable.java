/*
 * Runs the seasons query from EpisodePickerSql with the media group id as its only argument, and
 * turns the cursor into season items through ISeasonItem.Impl. The finally block closes the cursor
 * whether the mapping returns or throws.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;

import java.util.List;

/**
 * The stored seasons of a show, by season number; null when it has none.
 */
public class SeasonsExecutable extends BaseExecutable<List<ISeasonItem>> {

    private final String mediaGroupId;

    public SeasonsExecutable(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    @Override
    public List<ISeasonItem> execute() throws Exception {
        Cursor cursor = ContentProvider.readableConnection().rawQuery(EpisodePickerSql.getSeasonsQuery(), new String[]{mediaGroupId});
        try {
            // EpisodePickerExecutable checks this result for null and for empty before it picks a
            // season.
            return new ISeasonItem.Impl().getListEpisodesByCursor(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
