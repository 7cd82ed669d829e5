/*
 * Queues one file asset whose URL points at a MockWebServer that answers with the ten bytes
 * 0123456789, lets VirtuosoService, started through Robolectric, download it, and checks the
 * stored status, a stored size of 10 and that the server saw exactly one request.
 */
package com.briridor.virtuososdk.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VirtuosoServiceTest {

    /** The engine that the app's manifest declares downloads the asset that its client queues. */
    @Test
    public void downloadsTheAssetTheClientQueues() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        // Only one response is enqueued; the request count checked at the end shows the engine
        // fetched the file just once.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("0123456789"));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted for the engine to find when it looks at the
        // external files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external files folder and each parent 1000000 blocks with 900000 free and
        // available, so StatFs reports space wherever it is asked along that path.
        for (File dir = context.getExternalFilesDir(null); dir != null; dir = dir.getParentFile())
            ShadowStatFs.registerStats(dir, 1000000, 900000, 900000); // a disk with room

        Virtuoso virtuoso = new Virtuoso(context);
        // Flags 0 and start id 1; started after Virtuoso is built and before the asset is queued.
        Robolectric.buildService(VirtuosoService.class).create().startCommand(0, 1);
        Assets assets = (Assets) virtuoso.getAssetManager();
        IAsset asset = assets.createFileAsset(server.url("/a.mp4").toString(), "asset-a", "video/mp4", "{}");
        // Queued through the client's queue, as an app would do.
        assets.getQueue().add(asset);

        // Up to 100 rounds of 100 ms, about 10 seconds, each running the pending main-looper tasks
        // before it sleeps; the loop stops as soon as the stored status is 10.
        for (int i = 0; i < 100 && ((IAsset) assets.get(asset.getId())).getDownloadStatus() != 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        IAsset stored = (IAsset) assets.get(asset.getId());
        assertEquals(10, stored.getDownloadStatus());
        // The stored size is compared as a floating-point value with zero tolerance against the 10
        // bytes served.
        assertEquals(10.0, stored.getCurrentSize(), 0.0);
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }
}
