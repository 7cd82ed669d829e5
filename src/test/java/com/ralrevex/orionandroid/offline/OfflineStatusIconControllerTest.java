/*
 * Drives the offline download flow end to end under Robolectric. A click on a title's status icon
 * asks a mock back office for an offline playout session, the download engine fetches the
 * one-segment HLS stream that the session points to, and the offline manager's asset provider then
 * reports the asset as downloaded. Both tests build the same fixture: a path-based dispatcher, the
 * registered app services, mounted storage with free space, the manager and the engine's started
 * service. The second test also expires the finished download through the engine and checks that a
 * second click leaves exactly one non-expired asset.
 */
package com.ralrevex.orionandroid.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.AppConfiguration;
import com.ralrevex.orionandroid.offline.briridor.OfflineManager;
import com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.processor.sessioninfo.MediaItemSessionInfoProcessor;
import com.ralrevex.orionandroid.xcore.impl.servertime.ServerTime;
import com.ralrevex.orionandroid.viewmodel.mediaitem.MediaItemSessionInfo;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.service.VirtuosoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import by.istin.android.xcore.XCoreHelper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackOfficeTestSupport.HandlerResultReceiver.class)
public class OfflineStatusIconControllerTest {

    /** Download on a title card fetches the title's offline stream from the back office and the engine downloads it. */
    @Test
    public void downloadClickDownloadsTheTitlesOfflineStream() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the engine's database is static: each test starts on its own
        MockWebServer server = new MockWebServer();
        // Answers by path. The offline session request for mi1 gets JSON whose url is built from
        // this same server, so the engine fetches the playlist from here. The playlist lists a
        // single 4-second segment, the segment is a 10-byte body, and anything else gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The query string is matched with contains because it carries more than
                // sessionMode, and the "?" right after mi1 keeps an id such as mi10 from matching.
                if (path.contains("/playout/vod/mi1?") && path.contains("sessionMode=offline"))
                    return new MockResponse().setBody("{\"url\":\"" + server.url("/vod/mi1/index.m3u8")
                            + "\",\"protectionKey\":\"pk\",\"contentLocator\":\"cl\"}");
                if (path.equals("/vod/mi1/index.m3u8"))
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
                // The playlist's relative entry seg0.ts resolves against /vod/mi1/index.m3u8 to
                // this path.
                if (path.equals("/vod/mi1/seg0.ts"))
                    return new MockResponse().setBody("0123456789");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The mock server's root URL is handed to the test support setup, which returns the
        // Application the rest of the fixture uses.
        Application app = BackOfficeTestSupport.setUp(server.url("/").toString());
        XCoreHelper.get().registerAppService(IConfiguration.APP_SERVICE_KEY, new AppConfiguration(app));
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, new ServerTime(app));
        XCoreHelper.get().registerAppService(MediaItemSessionInfoProcessor.APP_SERVICE_KEY, new MediaItemSessionInfoProcessor());
        ProcessorTests.provide(MediaItemSessionInfo.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Walks from the external files directory up through every parent to the root and
        // registers the same stats on each, so a free-space query on any of those paths finds an
        // entry with room.
        for (File dir = app.getExternalFilesDir(null); dir != null; dir = dir.getParentFile())
            ShadowStatFs.registerStats(dir, 1000000, 900000, 900000); // a disk with room
        OfflineManager manager = new OfflineManager(app);
        // The controller is given only the activity, the id and a number, so the manager goes into
        // the app-service registry under its key; the test then polls this same instance.
        XCoreHelper.get().registerAppService(IOfflineManager.APP_SERVICE_KEY, manager);
        // Creates the engine's service and delivers one start command, so it is running before the
        // click queues a download.
        Robolectric.buildService(VirtuosoService.class).create().startCommand(0, 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new OfflineStatusIconController(activity, "mi1", 0).getOnClickListener().onClick(null);

        IQueuedAsset asset = null;
        // Polls at most 100 times with 100 ms sleeps, about 10 s in all, and stops early once the
        // asset reports DOWNLOADED. Each round idles the main looper so callbacks posted by the
        // download can run.
        for (int i = 0; i < 100 && (asset == null || asset.getState() != OfflineQueueState.DOWNLOADED); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            asset = manager.getAssetProvider().getAssetByAssetId("mi1");
        }
        // The server is shut down before the assertions, so a failing assertion does not leave it
        // running.
        server.shutdown();
        assertNotNull(asset);
        assertEquals(OfflineQueueState.DOWNLOADED, asset.getState());
        assertEquals("mi1", manager.getAssetProvider().getNotExpiredAssets().get(0).getId());
    }

    /** Download on the card of a title whose download expired downloads it again, in its place. */
    @Test
    public void downloadClickAfterTheDownloadExpiredDownloadsTheTitleAgain() throws Exception {
        // The engine's database is reset here as in the first test, because it outlives a single
        // test.
        if (VSdkDb.getInstance() != null)
            VSdkDb.release();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.contains("/playout/vod/mi1?") && path.contains("sessionMode=offline"))
                    return new MockResponse().setBody("{\"url\":\"" + server.url("/vod/mi1/index.m3u8")
                            + "\",\"protectionKey\":\"pk\",\"contentLocator\":\"cl\"}");
                if (path.equals("/vod/mi1/index.m3u8"))
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
                if (path.equals("/vod/mi1/seg0.ts"))
                    return new MockResponse().setBody("0123456789");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Application app = BackOfficeTestSupport.setUp(server.url("/").toString());
        XCoreHelper.get().registerAppService(IConfiguration.APP_SERVICE_KEY, new AppConfiguration(app));
        XCoreHelper.get().registerAppService(IServerTime.APP_SERVICE_KEY, new ServerTime(app));
        XCoreHelper.get().registerAppService(MediaItemSessionInfoProcessor.APP_SERVICE_KEY, new MediaItemSessionInfoProcessor());
        ProcessorTests.provide(MediaItemSessionInfo.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File dir = app.getExternalFilesDir(null); dir != null; dir = dir.getParentFile())
            ShadowStatFs.registerStats(dir, 1000000, 900000, 900000);
        OfflineManager manager = new OfflineManager(app);
        XCoreHelper.get().registerAppService(IOfflineManager.APP_SERVICE_KEY, manager);
        Robolectric.buildService(VirtuosoService.class).create().startCommand(0, 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One controller serves both rounds, so the second click comes from the same card as the
        // first.
        OfflineStatusIconController controller = new OfflineStatusIconController(activity, "mi1", 0);

        // Round 0 downloads the title and then expires it. Round 1 clicks again and must reach
        // DOWNLOADED once more.
        for (int round = 0; round < 2; round++) {
            controller.getOnClickListener().onClick(null);
            IQueuedAsset asset = null;
            // Because asset starts as null, every round polls at least once. After round 0's
            // expiry the state is EXPIRED, so the loop keeps waiting until the new download
            // finishes.
            for (int i = 0; i < 100 && (asset == null || asset.getState() != OfflineQueueState.DOWNLOADED); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                asset = manager.getAssetProvider().getAssetByAssetId("mi1");
            }
            assertNotNull(asset);
            assertEquals(OfflineQueueState.DOWNLOADED, asset.getState());
            if (round == 0) {
                // Expires the download directly through the engine's asset manager, using the
                // engine's own id for the asset it finds under the title id mi1.
                Assets assets = (Assets) new Virtuoso(app).getAssetManager();
                assets.expire(assets.getByAssetId("mi1").get(0).getId());
                // The manager's asset provider must already report the expiry before the second
                // click.
                assertEquals(OfflineQueueState.EXPIRED, manager.getAssetProvider().getAssetByAssetId("mi1").getState());
                Thread.sleep(3100); // the user taps again after the playout session's 3 s cache
            }
        }
        server.shutdown();
        // A single non-expired asset means the new download took the expired one's place instead
        // of adding a second.
        assertEquals(1, manager.getAssetProvider().getNotExpiredAssets().size());
    }
}
