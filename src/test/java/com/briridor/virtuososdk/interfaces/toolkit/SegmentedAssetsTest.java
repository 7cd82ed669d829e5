/*
 * Drives Assets' asynchronous HLS and Smooth Streaming asset creation against a local
 * MockWebServer whose dispatcher answers fixed manifests by path, then checks the remote segment
 * URLs that each created asset holds. Each test starts a creation with a fresh Observer, whose
 * complete callback pushes either the asset or a "result N" string into the shared created queue.
 * created() then waits up to ten seconds for that item and fails with the string when creation did
 * not succeed. setUp runs before each test: it releases the static database, starts the server and
 * gets Assets from a new Virtuoso on the Robolectric application.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Segmented assets made from the manifests that the engine downloads. */
@RunWith(RobolectricTestRunner.class)
public class SegmentedAssetsTest {

    /**
     * One server per test instance; urls() builds the expected URLs from it too, so they carry the
     * same host and port that the engine fetched from.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by Observer.complete on whatever thread calls it and drained by created(); being a
     * blocking queue is what lets the test thread wait for that callback.
     */
    private final BlockingQueue<Object> created = new LinkedBlockingQueue<>();
    /**
     * Obtained in setUp by casting the asset manager of a new Virtuoso to Assets.
     */
    private Assets assets;

    @Before
    public void setUp() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        // Answers only the listed manifest paths; any other request, such as a variant playlist
        // resolved against the wrong folder, gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    // Three variants at 400000, 1200000 and 4000000 bps, but only mid/index.m3u8
                    // is served, so the master test can succeed only through the 1200000 variant.
                    case "/hls/master.m3u8":
                        return new MockResponse().setBody("#EXTM3U\n"
                                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=400000,RESOLUTION=480x270\nlow/index.m3u8\n"
                                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1200000,RESOLUTION=1280x720\nmid/index.m3u8\n"
                                + "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=4000000,RESOLUTION=1920x1080\nhigh/index.m3u8\n");
                    case "/hls/mid/index.m3u8":
                        return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                                + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
                    // Same shape as the mid playlist plus a PROGRAM-DATE-TIME ending in Z, the UTC
                    // form the dated test needs to get through.
                    case "/hls/dated/index.m3u8":
                        return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                                + "#EXT-X-PROGRAM-DATE-TIME:2020-01-01T00:00:00.000Z\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
                    // The one segment URI begins with "/", so it must resolve to /media/seg0.ts at
                    // the server root rather than /hls/abs/media/seg0.ts.
                    case "/hls/abs/index.m3u8":
                        return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                                + "#EXTINF:4.0,\n/media/seg0.ts\n#EXT-X-ENDLIST\n");
                    // One video stream with one quality level at 800000 bps and two chunks of
                    // duration 20000000; the first sets t=0 and the second has no t, so its start
                    // is 0 + 20000000 = 20000000, the second expected Fragments URL.
                    case "/hss/v.ism/Manifest":
                        return new MockResponse().setBody("<?xml version=\"1.0\"?>"
                                + "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" TimeScale=\"10000000\" Duration=\"40000000\">"
                                + "<StreamIndex Type=\"video\" Name=\"video\" Chunks=\"2\" QualityLevels=\"1\" Url=\"QualityLevels({bitrate})/Fragments(video={start time})\">"
                                + "<QualityLevel Index=\"0\" Bitrate=\"800000\" FourCC=\"H264\" MaxWidth=\"640\" MaxHeight=\"360\" CodecPrivateData=\"00\"/>"
                                + "<c t=\"0\" d=\"20000000\"/><c d=\"20000000\"/></StreamIndex></SmoothStreamingMedia>");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        assets = (Assets) new Virtuoso(RuntimeEnvironment.getApplication()).getAssetManager();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A master playlist gives the segments of its variant of the highest bit rate within the settings' bit rate. */
    @Test
    public void masterPlaylistDownloadsTheVariantWithinTheBitRate() throws Exception {
        // The cap of 2000000 admits the 400000 and 1200000 variants and excludes 4000000, so the
        // highest within it is the mid variant.
        assets.createHLSSegmentedAssetAsync(new Observer(), server.url("/hls/master.m3u8").url(), 2000000,
                "asset-hls", "{}", false, false, null);
        ISegmentedAsset asset = created();
        // Segment names resolve beside mid/index.m3u8, so the expected absolute URLs sit under
        // /hls/mid/.
        assertEquals(urls("/hls/mid/seg0.ts", "/hls/mid/seg1.ts"), remotePaths(asset));
        // 720 comes from the chosen variant's RESOLUTION 1280x720, so the height is carried from
        // the master playlist onto the asset.
        assertEquals(720, ((VirtuosoSegmentedFile) asset).getHeight());
    }

    /** A media playlist that dates its segments in UTC ("Z") gives its segments. */
    @Test
    public void playlistDatedInUtcDownloadsItsSegments() throws Exception {
        assets.createHLSSegmentedAssetAsync(new Observer(), server.url("/hls/dated/index.m3u8").url(), 2000000,
                "asset-dated", "{}", false, false, null);
        assertEquals(urls("/hls/dated/seg0.ts"), remotePaths(created()));
    }

    /** A segment URI that starts with "/" is fetched from the host's root, not from beside the playlist. */
    @Test
    public void rootRelativeSegmentsResolveAgainstTheHost() throws Exception {
        assets.createHLSSegmentedAssetAsync(new Observer(), server.url("/hls/abs/index.m3u8").url(), 2000000,
                "asset-abs", "{}", false, false, null);
        assertEquals(urls("/media/seg0.ts"), remotePaths(created()));
    }

    /** The chunks of a Smooth Streaming manifest are fetched from beside the manifest. */
    @Test
    public void smoothStreamingChunksResolveAgainstTheManifest() throws Exception {
        // The 1000000 cap is above the one quality level's 800000 bps, which is the bit rate the
        // expected URLs carry.
        assets.createHSSSegmentedAssetAsync(new Observer(), server.url("/hss/v.ism/Manifest").url(), 1000000, 0,
                "asset-hss", "{}", false, null);
        ISegmentedAsset asset = created();
        // {bitrate} and {start time} in the stream's Url template are filled in and the result
        // resolves against the manifest URL, so Manifest is replaced and the chunks sit under
        // /hss/v.ism/.
        assertEquals(urls("/hss/v.ism/QualityLevels(800000)/Fragments(video=0)",
                "/hss/v.ism/QualityLevels(800000)/Fragments(video=20000000)"), remotePaths(asset));
    }

    private ISegmentedAsset created() throws InterruptedException {
        // poll gives null after ten seconds and null is not an ISegmentedAsset, so a hang fails
        // with "asset not created: null", while a failed creation shows its "result N" string.
        Object result = created.poll(10, TimeUnit.SECONDS);
        assertTrue("asset not created: " + result, result instanceof ISegmentedAsset);
        return (ISegmentedAsset) result;
    }

    /**
     * Builds each expected URL from the same server, so host and port match whatever port it
     * bound.
     */
    private List<String> urls(String... paths) {
        List<String> urls = new ArrayList<>();
        for (String path : paths)
            urls.add(server.url(path).toString());
        return urls;
    }

    /**
     * Reads the segments back through the asset, with the Robolectric application as context, in
     * the asset's order; the assertions compare ordered lists.
     */
    private static List<String> remotePaths(ISegmentedAsset asset) {
        List<String> paths = new ArrayList<>();
        for (ISegment segment : asset.getSegments(RuntimeEnvironment.getApplication()))
            paths.add(segment.getRemotePath());
        return paths;
    }

    /**
     * Only complete affects the tests: success queues the asset, failure queues a string naming
     * the result code, so created() can report why.
     */
    private class Observer implements ISegmentedAssetFromParserObserver {
        @Override
        public String didParseSegment(ISegment aSegment) {
            return null;
        }

        @Override
        public void willAddToQueue(ISegmentedAsset anAsset) {
        }

        @Override
        public void complete(ISegmentedAsset anAsset, int resultCode, boolean success) {
            created.add(success ? anAsset : "result " + resultCode);
        }
    }
}
