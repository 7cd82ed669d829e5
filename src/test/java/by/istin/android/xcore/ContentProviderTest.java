/*
 * Checks, through a ContentResolver only, that a channel entity inserted into an SQLite-backed
 * provider is stored under an _ID made from its ID column. It also checks that a second insert
 * with the same ID leaves a single row holding the newer values, and that the entity's URI is
 * notified. Robolectric supplies the application and creates the provider under the package name
 * as its authority, so the resolver's calls reach it.
 */
package by.istin.android.xcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelDbEntity;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {

    /** The app's own provider class is not in the tree; this one serves an app entity the same way. */
    public static class ChannelsProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(Context context) {
            // Binds a database named "channels" to this single entity class; the anonymous
            // subclass makes the support's service key the one XCoreHelper derives from
            // "channels".
            return new DBContentProviderSupport(context, new SQLiteSupport("channels"), ReplayTvChannelDbEntity.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey("channels");
                }
            };
        }
    }

    @Test
    public void anEntityRoundTripsThroughTheProviderUnderItsGeneratedId() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        // The authority must be set on the ProviderInfo before create, since the test expects
        // ModelContract's URIs to resolve to this provider.
        Robolectric.buildContentProvider(ChannelsProvider.class).create(info);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = ModelContract.getUri(ReplayTvChannelDbEntity.class);
        // Inserts go to the URI that also carries the DataSourceRequest; queries and the
        // notification check use the plain entity URI.
        Uri requestUri = ModelContract.getUri(new DataSourceRequest("https://localhost/channels"), ReplayTvChannelDbEntity.class);

        ContentValues values = new ContentValues();
        values.put(ReplayTvChannelDbEntity.ID, "ch-1");
        values.put(ReplayTvChannelDbEntity.NAME, "One");
        // parseId reads the number at the end of the URI that insert returns; the test expects it
        // to equal HashUtils.generateId("ch-1").
        long id = ContentUris.parseId(resolver.insert(requestUri, values));
        ContentValues renamed = new ContentValues();
        renamed.put(ReplayTvChannelDbEntity.ID, "ch-1");
        renamed.put(ReplayTvChannelDbEntity.NAME, "One HD");
        // The same ID with a new name: the assertions below expect this to overwrite the first row
        // rather than add a second.
        resolver.insert(requestUri, renamed);

        assertEquals(HashUtils.generateId("ch-1"), id);
        // Robolectric's shadow resolver records notifyChange calls; at least one of them must be
        // for the plain entity URI.
        assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(uri)));
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(id, (long) CursorUtils.getLong(BaseColumns._ID, cursor));
            assertEquals("One HD", CursorUtils.getString(ReplayTvChannelDbEntity.NAME, cursor));
        } finally {
            // Closed in finally so the cursor is released even when an assertion above fails.
            cursor.close();
        }
    }
}
