/*
 * Checks that CachedRecordingByListingIdExecutable reads the cached recordings for one listing id
 * from a local database and joins each one with data from three other tables. The listing supplies
 * the station and program title, the channel supplies the station title, and the box type is
 * matched by smart card id. A Robolectric content provider over an SQLite store with four entity
 * tables is created and registered as an app service, and rows are inserted through the content
 * resolver before the executable runs. A second recording for another listing shows that only rows
 * of the requested listing come back.
 */
package com.ralrevex.orionandroid.viewmodel.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.xcore.impl.model.Recording;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachedRecordingByListingIdExecutableTest {

    /**
     * Content provider whose database support holds the recording, listing, channel and box
     * tables. It registers that support in XCoreHelper under a key derived from the package name,
     * so code that looks up the app service by that key reaches this database.
     */
    public static class BoxRecordingsProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("box-recordings"),
                    Recording.class, Listing.class, Channel.class, DvrMediaBox.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            // Registration happens as the provider is created, so it must be built before any
            // insert or query.
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    @Test
    public void eachBoxAnswerToAListingsRequestComesWithItsStationProgramAndBoxType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        // The authority is the package name, the same name the service key is built from, so
        // resolver calls reach this provider.
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(BoxRecordingsProvider.class).create(info);
        ContentResolver resolver = app.getContentResolver();
        // The request only serves to build the table URIs for the inserts below.
        DataSourceRequest request = new DataSourceRequest("https://localhost/recordings");
        ContentValues answer = new ContentValues();
        answer.put(Recording.LISTING_ID, "l-1");
        answer.put(Recording.SMART_CARD_ID, "sc-1");
        answer.put(Recording.STATUS, "failed");
        answer.put(Recording.STATUS_CODE, 7);
        // The recording for listing "l-1" on smart card "sc-1", with status "failed" and code 7,
        // is the only row the result should hold.
        resolver.insert(ModelContract.getUri(request, Recording.class), answer);
        ContentValues other = new ContentValues();
        other.put(Recording.LISTING_ID, "l-2");
        other.put(Recording.SMART_CARD_ID, "sc-1");
        // Same card but listing "l-2"; the expected size of 1 shows that this row is filtered out.
        resolver.insert(ModelContract.getUri(request, Recording.class), other);
        ContentValues listing = new ContentValues();
        listing.put(Listing.ID_AS_STRING, "l-1");
        listing.put(Listing.STATION_ID, "st-1");
        listing.put(Listing.START_TIME, 1000L);
        listing.put(Listing.PROGRAM_TITLE, "News");
        // Ties listing "l-1" to station "st-1" and the program title that the model reports.
        resolver.insert(ModelContract.getUri(request, Listing.class), listing);
        ContentValues channel = new ContentValues();
        channel.put(Channel.STATION_ID, "st-1");
        channel.put(Channel.STATION_TITLE, "One");
        // Joined through station "st-1" to give the station title "One".
        resolver.insert(ModelContract.getUri(request, Channel.class), channel);
        ContentValues box = new ContentValues();
        box.put(DvrMediaBox.SMART_CARD_ID_AS_STRING, "sc-1");
        box.put(DvrMediaBox.BOX_TYPE, "EOS");
        // Joined through smart card "sc-1" to give the box type.
        resolver.insert(ModelContract.getUri(request, DvrMediaBox.class), box);

        List<IRecordingModel> models = new CachedRecordingByListingIdExecutable("l-1").execute();

        assertEquals(1, models.size());
        IRecordingModel model = models.get(0);
        assertEquals("sc-1", model.getSmartCardId());
        assertEquals("failed", model.getStatus());
        assertEquals(Integer.valueOf(7), model.getStatusCode());
        assertEquals("st-1", model.getStationId());
        assertEquals("One", model.getStationTitle());
        assertEquals("News", model.getProgramTitle());
        assertEquals("EOS", model.getBoxType());
        // No reason was ever inserted, so the model reports null.
        assertNull(model.getReason());
    }
}
