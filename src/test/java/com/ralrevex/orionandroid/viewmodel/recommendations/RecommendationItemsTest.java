/*
 * Checks that RecommendationUtils.createFromCursor turns the current row of an in-memory cursor
 * into a recommendation item. A row whose listing columns are filled becomes a linear listing, and
 * a row with only on-demand columns becomes a non-linear title. Two stub holders feed rent and
 * bookmark data into the item, and both answer only for the media group "mg-rented". The cursor
 * position picks the row that is read, so the test moves the cursor before each call.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder;
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder;
import com.ralrevex.orionandroid.componentprovider.rent.RentState;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel.IRecommendationItem;
import com.ralrevex.orionandroid.utils.RecommendationUtils;
import com.ralrevex.orionandroid.viewmodel.recommendations.executable.RecommendationSql.Columns.ListingRecommendation;
import com.ralrevex.orionandroid.viewmodel.recommendations.executable.RecommendationSql.Columns.VodRecommendation;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RecommendationItemsTest {

    /**
     * On-demand columns come first (11), then listing columns (8), so every row array must hold 19
     * values in this order; a row fills one group and leaves the other null.
     */
    private static final String[] COLUMNS = {
            VodRecommendation.MEDIA_GROUP_ID, VodRecommendation.TITLE, VodRecommendation.START_TIME,
            VodRecommendation.CHILD_COUNT, VodRecommendation.ADULT, VodRecommendation.IMAGE,
            VodRecommendation.IMAGE_PORTRAIT, VodRecommendation.IS_REPLAY_TV, VodRecommendation.DURATION,
            VodRecommendation.SERIES, VodRecommendation.PROVIDER,
            ListingRecommendation.LISTING_ID, ListingRecommendation.MEDIA_GROUP_ID, ListingRecommendation.TITLE,
            ListingRecommendation.START_TIME, ListingRecommendation.ADULT, ListingRecommendation.IMAGE,
            ListingRecommendation.IMAGE_PORTRAIT, ListingRecommendation.PROVIDER};

    /**
     * The stub reports a rental ending at 5000 only for "mg-rented" and a not-rented state with
     * end 0 for any other id, so the two rows expect 5000 and 0.
     */
    private final IRentHolder rentHolder = new IRentHolder() {
        @Override
        public RentState getRentStateForMediaGroup(String mediaGroupId, int childCount) {
            return "mg-rented".equals(mediaGroupId) ? new RentState(true, 5000L) : new RentState(false, 0L);
        }

        @Override
        public void updateRentalList(List<RentItem> newRentalList) {
        }

        @Override
        public String getAppServiceKey() {
            return APP_SERVICE_KEY;
        }
    };

    /**
     * Only "mg-rented" gets a bookmark, a watched one with offset 900_000; every other media group
     * gets null, as if nothing had been watched.
     */
    private final ILatestBookmarksHolder bookmarks = new ILatestBookmarksHolder() {
        @Override
        public IBookmark getBookmarkByMediaGroupId(String mediaGroupId) {
            if (!"mg-rented".equals(mediaGroupId)) {
                return null;
            }
            return new IBookmark() {
                public int getType() { return 0; }
                public String getItemId() { return "item"; }
                // The offset is in milliseconds, so 900_000 is the 900 s that the progress check
                // divides by the 3600 s duration column.
                public long getOffset() { return 900_000L; }
                public long getLastUpdated() { return 0L; }
                public boolean isCompleted() { return false; }
                public boolean isWatched() { return true; }
                public String getCpeId() { return null; }
            };
        }

        @Override
        public void updateBookmarkList(List<IBookmark> latestBookmarks) {
        }

        @Override
        public void insertOrUpdate(IBookmark bookmark) {
        }

        @Override
        public void remove(Set<IBookmarkRequestBundle> bookmark) {
        }
    };

    @Test
    public void aRowWithAListingIsAListingAndOtherRowsAreOnDemandTitles() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(new Object[]{"mg-rented", "Film", 100L, 0, 0, "poster", "portrait", 0, 3600, 0, "Provider",
                null, null, null, null, null, null, null, null});
        // Only the listing group is filled, with ADULT set to 1, which the item later reports as
        // adult.
        cursor.addRow(new Object[]{null, null, null, null, null, null, null, null, null, null, null,
                "listing-1", "mg-2", "News", 200L, 1, "image", "image-portrait", "Channel"});
        // A new MatrixCursor sits before its first row, so it must be positioned before
        // createFromCursor reads it.
        cursor.moveToFirst();

        IRecommendationItem vod = RecommendationUtils.createFromCursor(cursor, rentHolder, bookmarks);
        assertFalse(vod.isLinear());
        assertNull(vod.getListingId());
        assertEquals("Film", vod.getTitle());
        // This value comes from the rent stub, because the row's media group is "mg-rented".
        assertEquals(5000L, vod.getRentEntitlementEnd());
        assertTrue(vod.isWatched());
        // 900 s of 3600 s watched
        assertEquals(25, vod.getProgressPercent());

        // The second call reuses the same holders and only the cursor position changes.
        cursor.moveToNext();
        IRecommendationItem listing = RecommendationUtils.createFromCursor(cursor, rentHolder, bookmarks);
        assertTrue(listing.isLinear());
        assertEquals("listing-1", listing.getListingId());
        assertEquals("mg-2", listing.getMediaGroupId());
        assertEquals("News", listing.getTitle());
        assertEquals(200L, listing.getStartTime());
        assertTrue(listing.isAdult());
        assertEquals("Channel", listing.getProvider());
        // "mg-2" is not rented in the stub, so the entitlement end falls back to 0.
        assertEquals(0L, listing.getRentEntitlementEnd());
        cursor.close();
    }
}
