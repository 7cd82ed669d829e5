/*
 * Stores one channel's toggled visibility, taken from the row the user tapped. It then marks the
 * fragment as changed, clears the view model cache and posts a reload of the list. Unlike the
 * all-channels and reset tasks, it sends no change notification for the channel URI.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.IDBConnection;

import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

final class ChannelVisibilityTask implements Runnable {
    final TVSettingsFragment fragment;
    /**
     * The tapped row, which must carry "visible" and "STATION_ID_FROM_CHANNEL"; these fill the two
     * placeholders of the update statement.
     */
    final ContentValues values;

    ChannelVisibilityTask(TVSettingsFragment fragment, ContentValues values) {
        this.fragment = fragment;
        this.values = values;
    }

    @Override
    public void run() {
        final Context context = fragment.getContext();
        IDBConnection writableDbConnection = XCoreHelper.get().getContentProvider(context.getPackageName()).getDbSupport().getDBHelper().getWritableDbConnection();
        writableDbConnection.execSQL(StringUtil.format(ChannelCursor.SQL_UPDATE_CHANNEL_VISIBILITY_BY_ID, values.getAsInteger("visible"),
                values.getAsString("STATION_ID_FROM_CHANNEL")));

        fragment.changed = true;
        fragment.resetPending = false;
        IViewModelFactory.Impl.get().resetCache();
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.reloadChannels();
            }
        });
    }
}
