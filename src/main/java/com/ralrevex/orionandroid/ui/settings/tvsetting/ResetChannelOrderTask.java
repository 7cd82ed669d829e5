/*
 * Restores the default channel order with one SQL statement once the user confirms the reset
 * dialog. It then notifies channel URI observers, clears the view model cache and posts a reload.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.IDBConnection;

import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

final class ResetChannelOrderTask implements Runnable {
    final TVSettingsFragment fragment;

    ResetChannelOrderTask(TVSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final Context context = fragment.getContext();
        IDBConnection writableDbConnection = XCoreHelper
                .get().getContentProvider(context.getPackageName()).getDbSupport().getDBHelper().getWritableDbConnection();
        writableDbConnection.execSQL(ChannelCursor.SQL_RESET_CHANNEL_POSITION);
        context.getContentResolver()
                .notifyChange(TVSettingsFragment.channelsUri, null);
        fragment.changed = true;
        // Only this task sets resetPending to true, so the next forceSaveChanges calls
        // resetChannels instead of updateChannels; any later visibility or move task clears it
        // again.
        fragment.resetPending = true;
        IViewModelFactory.Impl.get().resetCache();
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.reloadChannels();
            }
        });
    }
}
