/*
 * Runs the engine end to end under Robolectric: a BackOffice server serves the files under
 * stubs/backoffice/sample, the download service fetches an asset created from one of its
 * manifests, and the local HTTP proxy then serves the stored asset. play() fetches from the proxy
 * the way a player would, and the bytes are compared with the sample files. In the two playback
 * tests the back office is stopped before playback, so every byte must come through the proxy from
 * the device's copies. The DASH test instead puts a ProxyDispatcher on a MockWebServer by hand and
 * checks the playlist.mpd it serves.
 */
package com.briridor.virtuososdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import backoffice.BackOffice;

import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoSegmentedFile;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyDispatcherTest {

    /**
     * Relative to the working directory the tests run from; sample() reads the expected bytes from
     * the same folder the back office serves.
     */
    private static final File SAMPLE = new File("stubs/backoffice/sample");

    private BackOffice backOffice;
    /**
     * Every service controller a test starts, destroyed after the test so that no service outlives
     * it.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void stopTheServices() {
        // Services are destroyed first, then the back office is stopped, then the proxy held in
        // CommonUtil is cleared, so the next test's download() waits for a proxy of its own.
        services.forEach(ServiceController::destroy);
        if (backOffice != null)
            backOffice.stop();
        CommonUtil.setProxy(null);
    }

    /** The back office's master playlist downloads its variant within the bit rate, which plays back from the proxy alone. */
    @Test
    public void aMasterPlaylistDownloadsAndPlaysBackThroughTheProxy() throws Exception {
        Assets assets = startTheEngine();
        // 10000 is the bit rate cap; the expected bytes below are the low variant's three
        // segments, the variant this cap selects.
        ISegmentedAsset asset = download(assets, observer -> assets.createHLSSegmentedAssetAsync(observer,
                new URL(backOffice.base() + "/streams/clear/master.m3u8"), 10000, "asset-hls", "{}", false, true, null));
        // Stopped before play, so any request that the local copies cannot answer fails instead of
        // reaching the origin.
        backOffice.stop();
        // play() follows the proxy's playlist down to the segments, so the bytes compared are
        // whatever the proxy serves for each segment, joined in order.
        assertArrayEquals(sample("clear/low0.ts", "clear/low1.ts", "clear/low2.ts"), play(asset.getPlaylist()));
    }

    /** The proxy serves the files of the asset that it plays back, and no other file of the app's. */
    @Test
    public void aFileOutsideTheAssetsFolderIsRefused() throws Exception {
        Assets assets = startTheEngine();
        ISegmentedAsset asset = download(assets, observer -> assets.createHLSSegmentedAssetAsync(observer,
                new URL(backOffice.base() + "/streams/clear/master.m3u8"), 10000, "asset-hls", "{}", false, true, null));
        // Played once so the playlist URL is known to be served before a different path is tried
        // on the same host.
        play(asset.getPlaylist());
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.txt");
        // A real file with content, so a 403 shows a refusal rather than a missing file.
        Files.write(secret.toPath(), "private".getBytes("UTF-8"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(new URL(asset.getPlaylist(), secret.getAbsolutePath())).build()).execute()) {
            assertEquals(403, response.code());
        }
    }

    /** The back office's Smooth Streaming manifest downloads its chunks, which play back from the proxy alone. */
    @Test
    public void aSmoothStreamDownloadsAndPlaysBackThroughTheProxy() throws Exception {
        Assets assets = startTheEngine();
        ISegmentedAsset asset = download(assets, observer -> assets.createHSSSegmentedAssetAsync(observer,
                new URL(backOffice.base() + "/streams/clear-hss/clear.ism/Manifest"), 100000, 0, "asset-hss", "{}", true, null));
        backOffice.stop();
        // Chunk paths as the manifest's template yields them, under the sample's streams folder;
        // the start times are the ones play() works out from the chunks' t and d attributes.
        String chunks = "clear-hss/clear.ism/QualityLevels(12000)/Fragments(video=";
        assertArrayEquals(sample(chunks + "0)", chunks + "20000000)", chunks + "40000000)"), play(asset.getPlaylist()));
    }

    /** The back office on its sample data, and the engine's download service and local proxy, run as a device runs them. */
    private Assets startTheEngine() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        // Started before anything else so that base() can give the URL prefix of the manifests.
        backOffice = BackOffice.start(0, SAMPLE);
        Context context = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted, the state the engine finds when it looks at the
        // external files folder below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000000 blocks with 900000 free and available for the external files folder
        // and each of its parents, so a StatFs query on any of those paths reports space.
        for (File dir = context.getExternalFilesDir(null); dir != null; dir = dir.getParentFile())
            ShadowStatFs.registerStats(dir, 1000000, 900000, 900000); // a disk with room
        Assets assets = (Assets) new Virtuoso(context).getAssetManager();
        CommonUtil.setProxy(null); // an earlier test's proxy is gone
        // Flags 0 and start id 1; each controller is kept so stopTheServices can destroy it.
        services.add(Robolectric.buildService(VirtuosoService.class).create().startCommand(0, 1));
        services.add(Robolectric.buildService(VirtuosoClientHTTPService.class).create().startCommand(0, 1));
        return assets;
    }

    /**
     * Lets each test hand its own create...Async call, with checked exceptions such as those of
     * new URL, to download().
     */
    private interface Creation {
        void create(ISegmentedAssetFromParserObserver observer) throws Exception;
    }

    /** Creates and queues the asset, and waits until the engine has downloaded it. */
    private static ISegmentedAsset download(Assets assets, Creation creation) throws Exception {
        // Only successful creations are added, so a failed one leaves the queue empty and poll
        // gives null after ten seconds.
        final BlockingQueue<ISegmentedAsset> created = new LinkedBlockingQueue<>();
        creation.create(new ISegmentedAssetFromParserObserver() {
            @Override
            public String didParseSegment(ISegment aSegment) {
                return null;
            }

            @Override
            public void willAddToQueue(ISegmentedAsset anAsset) {
            }

            @Override
            public void complete(ISegmentedAsset anAsset, int resultCode, boolean success) {
                if (success)
                    created.add(anAsset);
            }
        });
        // Null after a failed or timed-out creation, in which case asset.getId() in the loop
        // throws and the test fails.
        ISegmentedAsset asset = created.poll(10, TimeUnit.SECONDS);
        // Up to 200 rounds of 100 ms, about 20 seconds, until the stored status is 10 and
        // CommonUtil holds a proxy; each round first runs the pending main-looper tasks, which
        // Robolectric does not run on its own.
        for (int i = 0; i < 200 && (((ISegmentedAsset) assets.get(asset.getId())).getDownloadStatus() != 10
                || CommonUtil.getProxy() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Reads the stored asset again so the returned object carries the state the loop waited
        // for, not the one the callback handed over.
        asset = (ISegmentedAsset) assets.get(asset.getId());
        // Fails here, rather than later inside play(), when the 20 seconds ran out.
        assertEquals(10, asset.getDownloadStatus());
        return asset;
    }

    /**
     * What a player fetches from this address: an HLS playlist's variants or segments in turn (read by the app's
     * player's parser), a Smooth Streaming manifest's chunks (from its template, its first quality level's bit
     * rate and its chunks' start times), else the media.
     */
    private static byte[] play(URL url) throws Exception {
        byte[] body;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The URL is the failure message, so a non-200 names the exact playlist, segment or
            // chunk that the proxy did not serve.
            assertEquals(url.toString(), 200, response.code());
            body = response.body().bytes();
        }
        // Decoded only to tell the kind of body; a media body is returned as the original bytes.
        String text = new String(body, "UTF-8");
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        // Master playlists recurse into each variant and media playlists into each segment, so
        // each nested call returns its media already joined.
        if (text.startsWith("#EXTM3U")) {
            // Parsed with the ExoPlayer HLS parser against the playlist's own URL; variant URLs
            // come back absolute, while segment URLs are resolved against url below.
            HlsPlaylist playlist = new HlsPlaylistParser().parse(Uri.parse(url.toString()), new ByteArrayInputStream(body));
            if (playlist instanceof HlsMasterPlaylist)
                for (HlsMasterPlaylist.Variant variant : ((HlsMasterPlaylist) playlist).variants)
                    media.write(play(new URL(variant.url.toString())));
            else
                for (HlsMediaPlaylist.Segment segment : ((HlsMediaPlaylist) playlist).segments)
                    media.write(play(new URL(url, segment.url)));
        } else if (text.contains("<SmoothStreamingMedia")) {
            // For each StreamIndex only its first QualityLevel's Bitrate is used, so every chunk
            // of that stream is fetched at that one level.
            Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
            NodeList indexes = manifest.getElementsByTagName("StreamIndex");
            for (int i = 0; i < indexes.getLength(); i++) {
                Element index = (Element) indexes.item(i);
                String bitrate = ((Element) index.getElementsByTagName("QualityLevel").item(0)).getAttribute("Bitrate");
                NodeList chunks = index.getElementsByTagName("c");
                // The start time runs across the chunks: a chunk with t resets it, one without
                // continues from the previous end. For example t=0 d=20000000 followed by
                // d=20000000 gives starts 0 and 20000000.
                long time = 0;
                for (int c = 0; c < chunks.getLength(); c++) {
                    Element chunk = (Element) chunks.item(c);
                    time = chunk.hasAttribute("t") ? Long.parseLong(chunk.getAttribute("t")) : time;
                    // Fills the stream's Url template and resolves it against the manifest URL, so
                    // the chunk path takes the place of the last path segment, Manifest.
                    media.write(play(new URL(url, index.getAttribute("Url").replace("{bitrate}", bitrate)
                            .replace("{start time}", Long.toString(time)))));
                    time += Long.parseLong(chunk.getAttribute("d"));
                }
            }
        } else {
            // Neither a playlist nor a manifest: the body is media and goes back as fetched.
            return body;
        }
        return media.toByteArray();
    }

    /** The sample's stream files, one after the other. */
    private static byte[] sample(String... paths) throws Exception {
        // Joins the files in the order given, the same order play() joins what it fetched, so
        // assertArrayEquals checks order as well as content.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String path : paths)
            bytes.write(Files.readAllBytes(new File(SAMPLE, "streams/" + path).toPath()));
        return bytes.toByteArray();
    }

    /** The proxy's playlist.mpd is well-formed and names the local copies of the segments, once each. */
    @Test
    public void servesTheDashManifestWithTheLocalSegments() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        MockWebServer server = new MockWebServer();
        // A static MPD with one representation, an init file and two segments under v1/, served as
        // the first queued response whatever the request path.
        server.enqueue(new MockResponse().setBody("<?xml version=\"1.0\"?>"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT4S\" minBufferTime=\"PT2S\">"
                + "<Period><AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v1\" bandwidth=\"500000\" codecs=\"avc1.42c01e\">"
                + "<SegmentList timescale=\"1000\" duration=\"2000\"><Initialization sourceURL=\"v1/init.mp4\"/>"
                + "<SegmentURL media=\"v1/seg1.m4s\"/><SegmentURL media=\"v1/seg2.m4s\"/></SegmentList>"
                + "</Representation></AdaptationSet></Period></MPD>"));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        Assets assets = (Assets) new Virtuoso(context).getAssetManager();
        final BlockingQueue<ISegmentedAsset> created = new LinkedBlockingQueue<>();
        // File drops the trailing slash, so the observer adds "/" back when it sets the local base
        // folder, and the regexes below expect dir's path without it.
        final File dir = new File(context.getFilesDir(), "dash/");
        assets.createMPDSegmentedAssetAsync(new ISegmentedAssetFromParserObserver() {
            @Override
            public String didParseSegment(ISegment aSegment) {
                return null;
            }

            // Sets the local folder for the asset's files while it is being queued; the assertions
            // expect that folder in the URLs the proxy serves.
            @Override
            public void willAddToQueue(ISegmentedAsset anAsset) {
                ((VirtuosoSegmentedFile) anAsset).setLocalBaseDir(dir.getPath() + "/");
            }

            @Override
            public void complete(ISegmentedAsset anAsset, int resultCode, boolean success) {
                if (success)
                    created.add(anAsset);
            }
        }, server.url("/dash/v.mpd").url(), 1000000, 0, "asset-dash", "{}", false, null);
        ISegmentedAsset asset = created.poll(10, TimeUnit.SECONDS);
        // The origin is shut down before the proxy is asked for the manifest, so the MPD that
        // comes back is built from the stored asset.
        server.shutdown();

        // Built by hand rather than through the service: a MockWebServer hands it each request,
        // and it is given the address and port it is reached at, which the served URLs are
        // expected to start with.
        ProxyDispatcher dispatcher = new ProxyDispatcher();
        dispatcher.setContext(context);
        MockWebServer proxy = new MockWebServer();
        proxy.setDispatcher(dispatcher);
        proxy.start();
        dispatcher.setAddress(InetAddress.getByName("localhost"));
        dispatcher.setPort(proxy.getPort());
        // The numeric host address, the form the expected prefix uses after setAddress with
        // localhost.
        String base = "http://" + InetAddress.getByName("localhost").getHostAddress() + ":" + proxy.getPort();
        // The path is the asset's uuid, then the authority, then playlist.mpd.
        byte[] body = new OkHttpClient().newCall(new Request.Builder()
                .url(base + "/" + asset.getUuid() + "/" + assets.authority + "/playlist.mpd").build())
                .execute().body().bytes();
        proxy.shutdown();

        // Parsing shows the body is well-formed XML; a malformed MPD throws here.
        Document mpd = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList urls = mpd.getElementsByTagName("SegmentURL");
        // Two SegmentURL elements, as in the source, so each segment appears once.
        assertEquals(2, urls.getLength());
        for (int i = 0; i < urls.getLength(); i++)
            assertTrue(((Element) urls.item(i)).getAttribute("media").matches(base + dir.getPath() + "/.*seg" + (i + 1) + "\\.m4s"));
        // The initialization file is expected the same way, as a local copy under dir served by
        // the proxy.
        assertTrue(((Element) mpd.getElementsByTagName("Initialization").item(0)).getAttribute("sourceURL")
                .matches(base + dir.getPath() + "/.*init\\.mp4"));
    }
}
