/*
 * Puts one row into each of three tables: the guide's Channel and Listing tables and the Search
 * table. It then checks which tables DBFactoryReset empties depending on its keep-guide flag. A
 * content provider built in setUp under the app's package authority backs the tables, which the
 * static ContentProvider helpers read and write.
 */
package com.ralrevex.orionandroid.componentprovider.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.xcore.impl.model.Search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBFactoryResetTest {

    /**
     * Provider over a SQLite database named "reset" holding exactly the three tables the test
     * counts; its service key is the same fixed string.
     */
    public static class Provider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            return new DBContentProviderSupport(context, new SQLiteSupport("reset"), Channel.class, Listing.class, Search.class) {
                @Override
                public String getAppServiceKey() {
                    return "reset";
                }
            };
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        // Created under the package name as authority, so the static writableConnection and core
        // calls reach this provider's tables.
        Robolectric.buildContentProvider(Provider.class).create(info);
        // One row per table, so each count reads 1 when a table was kept and 0 when it was
        // cleared.
        for (Class<?> model : new Class<?>[]{Channel.class, Listing.class, Search.class}) {
            ContentValues values = new ContentValues();
            values.put("_id", 1);
            ContentProvider.writableConnection().insert(DBHelper.getTableName(model), values);
        }
    }

    /**
     * Counts rows by the table name derived from the model class, the same name used for the
     * inserts.
     */
    private int rows(Class<?> model) {
        return ContentProvider.core().table(DBHelper.getTableName(model)).count();
    }

    /** Keeping the TV guide empties every other table; a full reset empties the guide too. */
    @Test
    public void resetKeepsTheGuideOnlyWhenAsked() {
        IDBFactoryReset reset = new DBFactoryReset();

        // With the keep flag true, Channel and Listing stay at 1 while Search drops to 0.
        reset.clearDatabase(app, true);
        assertEquals(1, rows(Channel.class));
        assertEquals(1, rows(Listing.class));
        assertEquals(0, rows(Search.class));

        // With false, the guide tables drop to 0 too; Search is already empty from the first call.
        reset.clearDatabase(app, false);
        assertEquals(0, rows(Channel.class));
        assertEquals(0, rows(Listing.class));
    }
}
