/*
 * Checks that DvrRecordingExecutable lists only the box recordings in the requested state, orders
 * them by their stored sort order, and adds the channel title found through the station id. As in
 * the other database tests, a Robolectric provider with the recording and channel tables is
 * created and registered as an app service before rows are inserted through the resolver. The
 * model also reports how many items were loaded and whether the end of the data was reached.
 */
package com.ralrevex.orionandroid.viewmodel.recording.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording;
import com.ralrevex.orionandroid.horizonconfig.permission.PermissionManager;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingSortOption;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DvrRecordingExecutableTest {

    /**
     * Provider over the two tables this test needs. It registers its support under the
     * package-derived key so the executable can reach it.
     */
    public static class RecordingsProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("recordings"),
                    DvrRecording.class, Channel.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    /**
     * Builds one recording row with a fixed type "single" and station "st-1", and a title derived
     * from the id (for example "Title r-1"); only the id, state and sort order vary.
     */
    private static ContentValues recording(String id, String state, int sortOrder) {
        ContentValues values = new ContentValues();
        values.put(DvrRecording.RECORDING_ID, id);
        values.put(DvrRecording.TITLE, "Title " + id);
        values.put(DvrRecording.TYPE, "single");
        values.put(DvrRecording.RECORDING_STATE, state);
        values.put(DvrRecording.STATION_ID, "st-1");
        values.put(DvrRecording.SORT_ORDER, sortOrder);
        return values;
    }

    @Test
    public void theBoxRecordingsOfTheChosenStateAreListedInTheBackendOrderWithTheirChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(RecordingsProvider.class).create(info);
        ContentResolver resolver = app.getContentResolver();
        DataSourceRequest request = new DataSourceRequest("https://localhost/recordings");
        // r-1 is planned with order 2, r-2 is recorded with order 0, and r-3 is planned with order
        // 1. Filtering on planned drops r-2 even though it has the lowest order, and ascending
        // order then gives r-3 before r-1.
        for (ContentValues values : new ContentValues[]{recording("r-1", "planned", 2), recording("r-2", "recorded", 0),
                recording("r-3", "planned", 1)}) {
            resolver.insert(ModelContract.getUri(request, DvrRecording.class), values);
        }
        ContentValues channel = new ContentValues();
        channel.put(Channel.STATION_ID, "st-1");
        channel.put(Channel.STATION_TITLE, "One");
        // All three recordings share station "st-1", so this one channel row supplies the title
        // for each item.
        resolver.insert(ModelContract.getUri(request, Channel.class), channel);
        PermissionManager permissions = new PermissionManager();
        permissions.addPermission("ldvr");

        // Asks for planned recordings with the default sort option; the remaining arguments stay
        // as given here.
        IDvrRecordingModel model = new DvrRecordingExecutable(RecordingState.PLANNED, RecordingSortOption.BY_DEFAULT, 0,
                permissions, false).execute();

        List<IDvrRecordingItem> items = model.getRecordingItems();
        assertEquals(2, items.size());
        assertEquals("r-3", items.get(0).getRecordingId());
        assertEquals("r-1", items.get(1).getRecordingId());
        assertEquals("One", items.get(0).getChannelTitle());
        // Both planned rows came back in one load, and the model reports that no more data
        // remains.
        assertEquals(2, model.getLoadedItemsCount());
        assertTrue(model.isDataEndReached());
    }
}
