/*
 * Exercises the page of content lanes: ContentLaneManager loads each row of a LayoutPage through
 * an M4WBaseCore pointed at a MockWebServer and fills a SortedAggregatorAdapter, and the adapters
 * are also checked alone for row order and page replacement. The dispatcher's backendUp flag
 * decides whether every request fails with 503 or gets a body. The Listener and ErrorHandler copy
 * the progress state and the retry click listener into fields that the test polls and clicks.
 * setUp starts the server before the core is initialised with its URL, and tearDown releases the
 * core before the server shuts down.
 */
package com.ralrevex.m4w.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.LayoutPage;
import com.ralrevex.m4w.core.models.Page;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.BackendConfig;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.aggregator.SortedAggregatorAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.ViewType;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;
import com.ralrevex.m4w.ui.adapter.base.RecyclerViewPageAdapter;
import com.ralrevex.m4w.ui.error.IErrorMessageHelper;
import com.ralrevex.m4w.ui.manager.FavoritesManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ContentLaneManagerTest {

    /**
     * Three rows: a videos lane whose uri carries a query, a channels lane and a trending_topics
     * row. The dispatcher answers paths under /api/videos with one video and every other path with
     * an empty array.
     */
    private static final String PAGE = "{\"pageId\":\"Home\",\"content\":["
            + "{\"className\":\"videos\",\"uri\":\"videos?sort=new\",\"title\":\"Latest\"},"
            + "{\"className\":\"channels\",\"uri\":\"channels\",\"title\":\"Channels\"},"
            + "{\"className\":\"trending_topics\",\"uri\":\"topics\",\"title\":\"Topics\"}]}";

    private MockWebServer server;
    /**
     * Set by the test and read by the dispatcher for each request; false turns every answer into a
     * 503.
     */
    private boolean backendUp;
    /**
     * Holds the last value passed to showProgress. awaitLanes sets it to true and then waits for
     * the manager to report false.
     */
    private boolean progress;
    /**
     * The click listener passed to onInlineError, cleared by hideMessage; non-null after a load
     * means the manager offered a retry.
     */
    private View.OnClickListener retry;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!backendUp) {
                    return new MockResponse().setResponseCode(503);
                }
                // The core joins the server root and "api/", so request paths start with /api/;
                // only the videos lane gets a non-empty list.
                return new MockResponse().setBody(request.getPath().startsWith("/api/videos")
                        ? "[{\"video_id\":\"v1\",\"title\":\"First\"}]" : "[]");
            }
        });
        server.start();
        // an earlier test's signed-in app leaves the process's core initialised
        if (M4WBaseCore.getInstance().isInitialized()) {
            M4WBaseCore.getInstance().release();
        }
        // The server's root URL and the "api/" segment give the /api/ path prefix that the
        // dispatcher matches.
        M4WBaseCore.getInstance().init(RuntimeEnvironment.getApplication(), new BackendConfig(
                server.url("/").toString(), "api/", "m4w-app", "NL", "http://player/", "http://ads/", null, null, ""));
    }

    @After
    public void tearDown() throws Exception {
        M4WBaseCore.getInstance().release();
        server.shutdown();
    }

    @Test
    public void thePageShowsItsLanesWithItemsInOrderAndRetriesAfterAFailure() throws Exception {
        ContentLaneManager manager = new ContentLaneManager(RuntimeEnvironment.getApplication(),
                new FavoritesManager(RuntimeEnvironment.getApplication()), new Gson().fromJson(PAGE, LayoutPage.class),
                new Listener());
        manager.setErrorHandler(new ErrorHandler());
        SortedAggregatorAdapter adapter = (SortedAggregatorAdapter) manager.getAdapter();

        // With the backend down every lane request gets a 503, so the manager must report an
        // inline error with a retry listener and add no rows.
        manager.start();
        awaitLanes();
        assertNotNull(retry);
        assertEquals(0, adapter.getItemCount());

        backendUp = true;
        // Clicking the stored retry listener with the backend up reloads the lanes, and awaitLanes
        // waits for progress to turn off again.
        retry.onClick(null);
        awaitLanes();

        // The channels lane came back empty and the topics row has no lane kind.
        assertEquals(1, adapter.getItemCount());
        // The one row left sits at position 0 with view type 0. It carries the lane title, the
        // uri's path with its query stripped ("videos?sort=new" becomes "videos") and the video
        // parsed from the body.
        assertEquals(0, adapter.getItemViewType(0));
        ResponseDataWrapper lane = adapter.getItemByPosition(0);
        assertEquals("Latest", lane.getTitleCollection());
        assertEquals("videos", lane.getRequestUrl());
        assertEquals("v1", ((Video) lane.getData().get(0)).getVideoId());
        manager.stop();
    }

    @Test
    public void aChannelsVideosRowsLanesKeepTheChannelsOrderWhicheverLoadEndsFirst() {
        // Each pair is a row position and a sub-lane position, added out of order to see that the
        // adapter sorts by row and then by sub-lane.
        SortedAggregatorAdapter adapter = new SortedAggregatorAdapter();
        // rows 0 and 2 are in; row 1's lane per channel comes in as its load ends
        int[][] lanes = {{0, 0}, {2, 0}, {1, 3}, {1, 1}, {1, 4}, {1, 2}, {1, 0}};
        for (int[] lane : lanes) {
            // The title "row.sub" makes the sorted order readable: the entry {1, 3} is titled
            // "1.3" and must land between "1.2" and "1.4".
            ViewType viewType = new ViewType(lane[0], "channels_videos");
            viewType.setSubLanePosition(lane[1]);
            adapter.addDataView(viewType, new ResponseDataWrapper<>().setTitleCollection(lane[0] + "." + lane[1]));
        }

        StringBuilder order = new StringBuilder();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            order.append(adapter.getItemByPosition(position).getTitleCollection()).append(' ');
        }
        assertEquals("0.0 1.0 1.1 1.2 1.3 1.4 2.0 ", order.toString());
    }

    @Test
    public void aPageWithoutContentShowsNoLanes() {
        // A page with no content field; the manager is never started.
        ContentLaneManager manager = new ContentLaneManager(RuntimeEnvironment.getApplication(),
                new FavoritesManager(RuntimeEnvironment.getApplication()), new Gson().fromJson("{\"pageId\":\"Home\"}", LayoutPage.class),
                new Listener());

        // The adapter is already empty straight after construction, so a missing content list must
        // not produce rows or fail.
        assertEquals(0, manager.getAdapter().getItemCount());
    }

    /** A page set again takes the place of its rows, the pages after it move, and the list hears of each change. */
    @Test
    public void aPageSetAgainReplacesItsOwnRows() {
        // Only the data side of the adapter is used, as no RecyclerView binds it, so the view
        // methods return placeholders.
        RecyclerViewPageAdapter<BaseRecyclerViewVH, String> adapter = new RecyclerViewPageAdapter<BaseRecyclerViewVH, String>() {
            @Override
            public BaseRecyclerViewVH createViewHolder(View view, int viewType) {
                return new BaseRecyclerViewVH(view);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return 0;
            }

            @Override
            public void onBindViewHolder(@NonNull BaseRecyclerViewVH holder, int position) {
            }
        };
        // Net count of inserted items minus removed items, kept in a one-element array so the
        // anonymous observer can change it.
        int[] heard = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                heard[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                heard[0] -= itemCount;
            }
        });
        Page first = new Page();
        first.setPageId("1");
        Page second = new Page();
        second.setPageId("2");

        adapter.setData(new ArrayList<>(Arrays.asList("a1")), first);
        adapter.setData(new ArrayList<>(Arrays.asList("b1", "b2")), second);
        // Trace of the net count: a1 gives +1, b1 and b2 give +2 (total 3); setting page 1 again
        // removes a1 (-1) and inserts x1 and x2 (+2), giving 4; setting page 2 again removes b1
        // and b2 (-2) and inserts y (+1), giving 3. That matches the three items left.
        adapter.setData(new ArrayList<>(Arrays.asList("x1", "x2")), first);
        adapter.setData(new ArrayList<>(Arrays.asList("y")), second);

        assertEquals("[x1, x2, y], the list heard of 3", adapter.getData() + ", the list heard of " + heard[0]);
    }

    /**
     * Polls up to 500 times at 10 ms each, about five seconds, and idles the main looper each time
     * so that results posted there run. It fails if showProgress(false) never arrives.
     */
    private void awaitLanes() throws InterruptedException {
        progress = true;
        for (int wait = 0; wait < 500 && progress; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress);
    }

    /**
     * Only showProgress matters to the test; the navigation callbacks stay empty because nothing
     * is clicked.
     */
    private final class Listener implements ContentLaneManager.ContentLaneListener {
        @Override
        public void showProgress(boolean active) {
            progress = active;
        }

        @Override
        public void openAllChannels(@NonNull Bundle data) {
        }

        @Override
        public void openPlayer(@NonNull PlayerModel playerModel) {
        }

        @Override
        public void openTitleCard(@NonNull Bundle data) {
        }

        @Override
        public void openTitleCardPlaylist(@NonNull Bundle data) {
        }

        @Override
        public void openVideoGrid(@NonNull Bundle data) {
        }

        @Override
        public void onClickChannelItem(boolean isGoChannelVisibility, @NonNull Channel channel, @NonNull View view) {
        }

        @Override
        public void onClickPlaylistItem(boolean isGoChannelVisibility, @NonNull Playlist playlist, @NonNull View view) {
        }

        @Override
        public void onVideoClickItem(boolean isGoChannelVisibility, @NonNull Video video, @NonNull View view) {
        }
    }

    /**
     * Keeps the retry listener from onInlineError and drops it on hideMessage; the other messages
     * are ignored.
     */
    private final class ErrorHandler implements IErrorMessageHelper {
        @Override
        public void emptyMessage() {
        }

        @Override
        public void hideMessage() {
            retry = null;
        }

        @Override
        public void onDialogError(Exception e) {
        }

        @Override
        public void onDialogError(Exception e, Fragment fragment) {
        }

        @Override
        public void onInlineError(Exception e, View.OnClickListener clickListener) {
            retry = clickListener;
        }

        @Override
        public void noContent(View.OnClickListener clickListener) {
        }
    }
}
