package com.briridor.virtuososdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoSegmentedFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyDispatcherTest {

    /** The proxy's playlist.mpd is well-formed and names the local copies of the segments, once each. */
    @Test
    public void servesTheDashManifestWithTheLocalSegments() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        MockWebServer server = new MockWebServer();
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
        final File dir = new File(context.getFilesDir(), "dash/");
        assets.createMPDSegmentedAssetAsync(new ISegmentedAssetFromParserObserver() {
            @Override
            public String didParseSegment(ISegment aSegment) {
                return null;
            }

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
        server.shutdown();

        ProxyDispatcher dispatcher = new ProxyDispatcher();
        dispatcher.setContext(context);
        MockWebServer proxy = new MockWebServer();
        proxy.setDispatcher(dispatcher);
        proxy.start();
        dispatcher.setAddress(InetAddress.getByName("localhost"));
        dispatcher.setPort(proxy.getPort());
        String base = "http://" + InetAddress.getByName("localhost").getHostAddress() + ":" + proxy.getPort();
        byte[] body = new OkHttpClient().newCall(new Request.Builder()
                .url(base + "/" + asset.getUuid() + "/" + assets.authority + "/playlist.mpd").build())
                .execute().body().bytes();
        proxy.shutdown();

        Document mpd = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList urls = mpd.getElementsByTagName("SegmentURL");
        assertEquals(2, urls.getLength());
        for (int i = 0; i < urls.getLength(); i++)
            assertTrue(((Element) urls.item(i)).getAttribute("media").matches(base + dir.getPath() + "/.*seg" + (i + 1) + "\\.m4s"));
        assertTrue(((Element) mpd.getElementsByTagName("Initialization").item(0)).getAttribute("sourceURL")
                .matches(base + dir.getPath() + "/.*init\\.mp4"));
    }
}
