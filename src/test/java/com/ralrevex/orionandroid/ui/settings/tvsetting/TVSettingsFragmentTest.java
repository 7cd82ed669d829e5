/*
 * Exercises ChannelPositionTask against the xcore content provider without showing the fragment's
 * UI. setUp stores the application in ContextHolder and ContextModule, builds
 * ModelEditorTest.EditProvider with the package name as authority, and registers a view model
 * factory. Channels are inserted straight through ContentProvider.writableConnection and read back
 * by id, so the test sees the rows the task wrote.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.editmodel.ModelEditorTest;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TVSettingsFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(ModelEditorTest.EditProvider.class).create(info);
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, IViewModelFactory.Impl.newInstance(app, null));
    }

    /**
     * Builds a channel row whose station id is derived from the channel id, for example
     * channel("a", 1) gives station "s-a" at position 1.
     */
    private static ContentValues channel(String channelId, int position) {
        ContentValues values = new ContentValues();
        values.put(Channel.CHANNEL_ID, channelId);
        values.put(Channel.STATION_ID, "s-" + channelId);
        values.put(Channel.POSITION, position);
        return values;
    }

    /**
     * Reads the stored position of the row with the given channel id; the finally block closes the
     * cursor even when reading fails.
     */
    private static int position(String channelId) {
        Cursor cursor = ContentProvider.core().table(Channel.TABLE).projection(Channel.POSITION)
                .where(Channel.CHANNEL_ID + "=?").whereArgs(channelId).cursor();
        try {
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** A drag of the first channel below the second writes both positions and tells the channel lists. */
    @Test
    public void aDraggedOrderIsWrittenAndAnnounced() {
        ContentProvider.writableConnection().insert(Channel.TABLE, channel("a", 1));
        ContentProvider.writableConnection().insert(Channel.TABLE, channel("b", 2));
        // The fragment is never attached, so getContext is overridden to hand the task the
        // application.
        TVSettingsFragment fragment = new TVSettingsFragment() {
            @Override
            public Context getContext() {
                return app;
            }
        };

        // The new order swaps the two channels, and run() executes the task on the test thread, so
        // its writes are done before the checks.
        new ChannelPositionTask(fragment, Arrays.asList(channel("b", 1), channel("a", 2))).run();

        assertEquals(1, position("b"));
        assertEquals(2, position("a"));
        // The task sets the fragment's changed flag as well as writing the rows.
        assertTrue(fragment.changed);
        // The shadow content resolver records every notifyChange, and the channel-list URI has to
        // be among them.
        assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream()
                .anyMatch(n -> n.uri.equals(TVSettingsFragment.channelsUri)));
    }
}
