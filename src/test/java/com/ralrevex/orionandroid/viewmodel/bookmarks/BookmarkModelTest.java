/*
 * Covers three paths of bookmark data. BookmarkUtils turns a back-office BookmarkListResponse into
 * IBookmark items; BookmarkModel round-trips a bookmark through ContentValues, and a request
 * bundle built from it is compared with one from the builder; GetViewStatesBookmarksExecutable
 * reads stored virtual-profile view states while offline. The last two tests set ContextHolder to
 * the Robolectric application before touching stored rows.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkResponseEntity;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.viewstates.GetViewStatesBookmarksExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.ralrevex.orionandroid.xcore.ProcessorTests;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class BookmarkModelTest {

    @Test
    public void aListingBookmarkIsAReplayAndAnOtherOneAMediaItem() {
        // The first entity carries the listing id "l1" and the second an empty one, so the first
        // is expected as type 1 with "l1" as its item id and the second as type 0 keeping its
        // media item id "m2".
        List<IBookmark> bookmarks = BookmarkUtils.getBookmarks(new BookmarkListResponse(2, 2, Arrays.asList(
                new BookmarkResponseEntity("m1", "l1", 600000, "watched", false, true, 5),
                new BookmarkResponseEntity("m2", "", 0, "unknown", true, false, 7))));

        assertEquals(1, bookmarks.get(0).getType());
        assertEquals("l1", bookmarks.get(0).getItemId());
        // The offset of 600000 passes through unchanged.
        assertEquals(600000, bookmarks.get(0).getOffset());
        assertTrue(bookmarks.get(0).isWatched());
        assertEquals(0, bookmarks.get(1).getType());
        assertEquals("m2", bookmarks.get(1).getItemId());
        assertTrue(bookmarks.get(1).isCompleted());
    }

    @Test
    public void aStoredBookmarkReadsBackTheSameAndNamesOneBundle() {
        // the stored row's table URI (BookMark's) names the app's package, which the application holds at start
        ContextHolder.set(RuntimeEnvironment.getApplication());
        IBookmark bookmark = BookmarkModel.getEmptyBookmarkBuilder().setType(0).setItemId("m1")
                .setOffset(42000).setLastUpdated(9).setWatched(true).build();

        // Writing to ContentValues and reading back must give an equal bookmark, so each field set
        // above has to survive both directions.
        assertEquals(bookmark, BookmarkModel.fromContentValues(BookmarkModel.toContentValues(bookmark)));

        // The set lookup needs equals and hashCode to agree: a bundle from the bookmark matches
        // one built from item id "m1" and type 0 alone, so offset, last-updated time and watched
        // flag don't tell bundles apart.
        Set<Object> bundles = new HashSet<>(Collections.singleton(BookmarkRequestBundle.fromBookmark(bookmark)));
        assertTrue(bundles.contains(BookmarkRequestBundle.builder().setItemId("m1").setBookmarkType(0).build()));
    }

    @Test
    public void offlineTheStoredViewStatesOfTheActiveProfileAloneAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        // Called before any write to the VPViewStateBookmark table.
        ProcessorTests.provide(VPViewStateBookmark.class);
        // Two type-1 rows under different profiles; only "profile-1" is the one asked for below.
        ContentProvider.writableConnection().insertOrReplace(VPViewStateBookmark.getTABLE(), BookmarkModel.toVPContentValues(
                BookmarkModel.getEmptyBookmarkBuilder().setType(1).setItemId("mine").build(), "profile-1"));
        ContentProvider.writableConnection().insertOrReplace(VPViewStateBookmark.getTABLE(), BookmarkModel.toVPContentValues(
                BookmarkModel.getEmptyBookmarkBuilder().setType(1).setItemId("theirs").build(), "profile-2"));
        // A null active network puts the device offline, so the executable has to answer from the
        // stored rows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        List<IBookmark> shown = new GetViewStatesBookmarksExecutable(false, "profile-1").execute();

        // The row stored for "profile-2" must be left out.
        assertEquals(1, shown.size());
        assertEquals("mine", shown.get(0).getItemId());
    }
}
