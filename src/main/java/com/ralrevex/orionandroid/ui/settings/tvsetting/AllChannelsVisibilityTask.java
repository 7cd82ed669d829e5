/*
 * Sets the visibility flag of every channel row in one SQL statement on a worker thread. It then
 * notifies observers of the channel URI, marks the fragment as having unsaved non-reset edits,
 * drops cached view models and posts a reload of the fragment's list. The fragment's show/hide
 * button starts it with the negation of its all-visible flag.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.Context;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.IDBConnection;

import com.ralrevex.orionandroid.editmodel.ChannelCursor;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

final class AllChannelsVisibilityTask implements Runnable {
    final TVSettingsFragment fragment;
    final boolean visible;

    AllChannelsVisibilityTask(TVSettingsFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        final Context context = fragment.getContext();
        IDBConnection writableDbConnection = XCoreHelper.get().getContentProvider(context.getPackageName()).getDbSupport().getDBHelper().getWritableDbConnection();
        // The flag is written as an integer placeholder value: true becomes 1 and false becomes 0.
        writableDbConnection.execSQL(StringUtil.format(ChannelCursor.SQL_UPDATE_CHANNEL_VISIBILITY, visible ? 1 : 0));
        context.getContentResolver().notifyChange(TVSettingsFragment.channelsUri, null);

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
