/*
 * Runs the guide's queries against a real SQLite store under Robolectric. Before each test a
 * content provider is created whose support holds the listing and recording-state tables. Rows are
 * written straight through its writable connection, and the executables under test then read them
 * back. A third test round-trips a StationEpg parsed from JSON through an Android Parcel.
 */
package com.ralrevex.orionandroid.viewmodel.tvguidemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.RepeatableStateByListingIdExecutable;
import com.ralrevex.orionandroid.xcore.gson.epg.StationEpg;
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort;
import com.ralrevex.orionandroid.xcore.impl.model.NdvrRecordingState;

import java.util.List;

/**
 * The Robolectric runner supplies working Android classes such as ContentValues, Parcel and
 * ProviderInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgModelExecutableTest {

    /**
     * Content provider whose database, named "guide", holds only the ListingShort and
     * NdvrRecordingState tables these tests use.
     */
    public static class GuideProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("guide"),
                    ListingShort.class, NdvrRecordingState.class) {
                @Override
                public String getAppServiceKey() {
                    // The key is built from the package name, the same value setUp gives as the
                    // provider's authority.
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            // Registers the support in XCoreHelper under its own key before returning it, so
            // lookups by that key reach this support.
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        // Creates the provider before each test with the package name as its authority.
        Robolectric.buildContentProvider(GuideProvider.class).create(info);
    }

    /**
     * Inserts or replaces one ListingShort row; the end time is always start + 100, so a listing
     * starting at 100 ends at 200.
     */
    private static void listing(long id, String station, String listingId, String title, long start, boolean empty) {
        ContentValues values = new ContentValues();
        values.put(ListingShort.ID, id);
        values.put(ListingShort.STATION_ID, station);
        values.put(ListingShort.ID_AS_STRING, listingId);
        values.put(ListingShort.TITLE, title);
        values.put(ListingShort.START_TIME, start);
        values.put(ListingShort.END_TIME, start + 100);
        values.put(ListingShort.IS_EMPTY, empty);
        ContentProvider.writableConnection().insertOrReplace(ListingShort.TABLE, values);
    }

    @Test
    public void aStationsListingsComeInStartOrderWithTheirRecordingState() throws Exception {
        // Rows go in out of order: l-late starts at 300, l-early at 100 and the empty gap at 200,
        // so the expected order comes from start time, not from id or insertion order.
        listing(1, "s1", "l-late", null, 300, false);
        listing(2, "s1", "l-early", "Early", 100, false);
        listing(3, "s1", "gap", null, 200, true);
        listing(4, "s2", "other", "Other station", 100, false);
        // The recording state is joined to a listing through LISTING_ID "l-early", not through the
        // row id.
        ContentValues recording = new ContentValues();
        recording.put(NdvrRecordingState.ID, 1);
        recording.put(NdvrRecordingState.LISTING_ID, "l-early");
        recording.put(NdvrRecordingState.RECORDING_STATE, "recorded");
        ContentProvider.writableConnection().insertOrReplace(NdvrRecordingState.TABLE, recording);

        List<IEpgModel.IEpgItem> items = new EpgModelExecutable("s1").execute().getEpgItems();

        // Three items: the s2 listing is excluded by the station filter.
        assertEquals(3, items.size());
        IEpgModel.IEpgItem early = items.get(0);
        assertEquals("l-early", early.getIdAsString());
        assertEquals("recorded", early.getRecordingStatus());
        // 200 is l-early's start of 100 plus the fixed 100 added by listing.
        assertEquals(Long.valueOf(200), early.getEndTime());
        assertFalse(early.isLoading());
        IEpgModel.IEpgItem gap = items.get(1);
        assertTrue(gap.isEmpty());
        assertFalse(gap.isLoading());
        // l-late has no title and is expected to count as loading, while the titleless gap does
        // not because it is flagged empty.
        IEpgModel.IEpgItem late = items.get(2);
        // a listing whose programme is not loaded yet
        assertTrue(late.isLoading());
        assertNull(late.getRecordingStatus());
    }

    @Test
    public void aStoredListingTellsWhetherItRepeats() throws Exception {
        listing(1, "s1", "l-once", "Once", 100, false);
        ContentValues repeats = new ContentValues();
        // Built by hand so REPEATABLE can be set; this row has no station, title or times.
        repeats.put(ListingShort.ID, 2);
        repeats.put(ListingShort.ID_AS_STRING, "l-repeats");
        repeats.put(ListingShort.REPEATABLE, true);
        ContentProvider.writableConnection().insertOrReplace(ListingShort.TABLE, repeats);

        assertTrue(new RepeatableStateByListingIdExecutable("l-repeats").execute());
        // l-once is stored without a REPEATABLE value, which is expected to read as false.
        assertFalse(new RepeatableStateByListingIdExecutable("l-once").execute());
    }

    @Test
    public void aStationWithListingsComesBackWholeFromAParcel() {
        // As the assertions show, o maps to the station id, l to the listings, i to a listing id
        // and e to its end time.
        StationEpg station = JsonHelper.stringToObject(StationEpg.class,
                "{\"o\":\"s1\",\"l\":[{\"i\":\"l-1\",\"t\":\"News\",\"s\":100,\"e\":200}]}");
        Parcel parcel = Parcel.obtain();
        try {
            station.writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel reads from the first byte written.
            parcel.setDataPosition(0);
            StationEpg copy = StationEpg.CREATOR.createFromParcel(parcel);

            assertEquals("s1", copy.getStationId());
            assertEquals("l-1", copy.getListings().get(0).getId());
            assertEquals(200, copy.getListings().get(0).getEndTime());
        } finally {
            // Returns the parcel to Android's pool even when an assertion fails.
            parcel.recycle();
        }
    }
}
