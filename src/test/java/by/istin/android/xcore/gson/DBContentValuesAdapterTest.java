/*
 * Parses JSON with a Gson whose ContentValues adapter writes each entry as a Geosegment row, then
 * reads the rows back from SQLite. The test expects an _ID made from "id", the countries array
 * joined as "nl,be", and typed boolean and number columns. A JSON key with no matching column must
 * not break the parse. No provider is created: the support object is built directly, and rows are
 * read through its readable connection with ContentProvider.core.
 */
package by.istin.android.xcore.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.BaseColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrevex.orionandroid.xcore.gson.response.GeosegmentResponse;
import com.ralrevex.orionandroid.xcore.impl.model.cq.Geosegment;

@RunWith(RobolectricTestRunner.class)
public class DBContentValuesAdapterTest {

    @Test
    public void aResponseIsStoredAsRowsOfTheEntityThroughItsConvertersAndIdHook() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        // The anonymous subclass fixes the support's service key as "geo".
        IDBContentProviderSupport support = new DBContentProviderSupport(app, new SQLiteSupport("geo"), Geosegment.class) {
            @Override
            public String getAppServiceKey() {
                return "geo";
            }
        };
        // The lambda hands the adapter the support's writable connection to insert through, so the
        // reads below see the same database.
        Gson gson = new GsonBuilder().registerTypeAdapter(ContentValues.class,
                new DBContentValuesAdapter(Geosegment.class, new DataSourceRequest("https://localhost/geosegments"), support,
                        () -> support.getDbSupport().getConnector().getWritableConnection())).create();

        // Two entries: the first fills every mapped column and adds "unknown", which Geosegment
        // has no column for; the second has only an id.
        GeosegmentResponse response = gson.fromJson("{\"geoSegments\":[{\"id\":\"eu\",\"countries\":[\"nl\",\"be\"],"
                + "\"showMessage\":true,\"startDate\":5,\"unknown\":1},{\"id\":\"us\"}]}", GeosegmentResponse.class);

        // Both entries still appear in the parsed response after being written as rows.
        assertEquals(2, response.getEntries().length);
        CursorModel row = ContentProvider.core(support.getDbSupport().getConnector().getReadableConnection())
                .table(Geosegment.TABLE).where(Geosegment.ID + " = ?").whereArgs("eu").cursor();
        try {
            assertEquals(HashUtils.generateId("eu"), (long) row.getLong(BaseColumns._ID));
            // The JSON array ["nl","be"] is stored as one comma-joined string.
            assertEquals("nl,be", row.getString(Geosegment.COUNTRIES));
            assertTrue(row.getBoolean(Geosegment.SHOW_MESSAGE));
            assertEquals(5L, (long) row.getLong(Geosegment.START_DATE));
        } finally {
            row.close();
        }
        // For an id with no row, the test expects cursor() to return null rather than an empty
        // cursor.
        assertNull(ContentProvider.core(support.getDbSupport().getConnector().getReadableConnection())
                .table(Geosegment.TABLE).where(Geosegment.ID + " = ?").whereArgs("none").cursor());
    }
}
