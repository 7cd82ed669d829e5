/*
 * Writes the new positions of the channels changed by one drag in the settings list, using the id
 * and position that each ContentValues carries. The fragment's onItemMove builds the list and runs
 * this task on its own thread. Afterwards the fragment is flagged as changed with a non-reset save
 * pending, and the view model cache is cleared. No reload is posted here, because the adapter row
 * was already moved in onItemMove.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.IDBConnection;

import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import java.util.List;

final class ChannelPositionTask implements Runnable {
    final TVSettingsFragment fragment;
    /**
     * Raw list of ContentValues, each expected to hold "position" and "channel_id"; it may be
     * empty.
     */
    final List list;

    ChannelPositionTask(TVSettingsFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        final Context context = fragment.getContext();
        // All updates share one transaction, so a drag is stored either whole or not at all, and
        // then announced to the channel lists.
        if (!list.isEmpty()) {
            ContentValues[] modifiedChannelsContentValues = new ContentValues[list.size()];
            IDBConnection writableDbConnection = XCoreHelper.get().getContentProvider(context.getPackageName()).getDbSupport().getDBHelper().getWritableDbConnection();
            writableDbConnection.beginTransaction();
            for (int i = 0; i < modifiedChannelsContentValues.length; i++) {
                ContentValues channel = (ContentValues) list.get(i);
                writableDbConnection.execSQL(StringUtil.format(ChannelCursor.SQL_UPDATE_CHANNEL_POSITION_BY_ID, channel.getAsInteger("position"),
                        channel.getAsString("channel_id")));
            }
            writableDbConnection.setTransactionSuccessful();
            writableDbConnection.endTransaction();
            context.getContentResolver().notifyChange(TVSettingsFragment.channelsUri, null);
        }
        // This is set even for an empty list, so forceSaveChanges will still send an update save.
        fragment.changed = true;
        fragment.resetPending = false;
        IViewModelFactory.Impl.get().resetCache();
    }
}
