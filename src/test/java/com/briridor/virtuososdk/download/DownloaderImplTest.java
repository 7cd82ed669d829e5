/*
 * Drives DownloaderImpl against a MockWebServer, with a real VirtuosoContentProvider database and
 * one queued file asset. Observer records what the downloader reports into a blocking queue, which
 * the tests poll with timeouts. It also updates the download queue on errors, completion and saved
 * state, while Provider hands the downloader the queue's head. setUp must create the provider
 * before Assets and queue the file before InitializationComplete starts a download. tearDown waits
 * for cleanup to report that the downloader stopped.
 */
package com.briridor.virtuososdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.VirtuosoContentProvider;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderImplTest {

    /**
     * One authority shared by the registered provider, Assets and DownloaderImpl.
     */
    private static final String AUTHORITY = "com.example.virtuoso.provider";

    private final MockWebServer server = new MockWebServer();
    /** The download events the engine reports, with engine statuses as 100 + status. */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
    private Assets assets;
    private IEngVFile file;
    private DownloaderImpl downloader;

    @Before
    public void setUp() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        // Created before Assets so that the asset store's reads and writes reach this provider.
        Robolectric.buildContentProvider(VirtuosoContentProvider.class).create(AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        assets = new Assets(context, AUTHORITY);
        server.start();
        // The asset's URL points at the mock server; its path in the app's files directory is
        // where the test later reads the fetched bytes.
        file = (IEngVFile) assets.createFileAsset(server.url("/a.mp4").toString(), "asset-a", "video/mp4", "{}");
        file.setFilePath(new File(context.getFilesDir(), "a.mp4").getPath());
        // Provider hands out only what getNextDownload returns, so the asset must be queued before
        // the download starts.
        assets.getQueue().add(file);
        downloader = new DownloaderImpl(context, AUTHORITY, new Observer(), new Provider(), null, null, assets);
    }

    @After
    public void tearDown() throws Exception {
        // cleanup reports through a callback; the latch lets tearDown wait up to 10 s for it after
        // shutting the server down.
        CountDownLatch stopped = new CountDownLatch(1);
        downloader.cleanup(stopped::countDown);
        server.shutdown();
        stopped.await(10, TimeUnit.SECONDS);
    }

    /** The queued file is fetched into its path and marked complete. */
    @Test
    public void downloadsTheQueuedFile() throws Exception {
        server.enqueue(new MockResponse().setBody("0123456789"));
        // Starts the downloader, which asks Provider for its first item.
        downloader.InitializationComplete();
        assertEquals(Integer.valueOf(1), events.poll(10, TimeUnit.SECONDS));
        // Intent 3 is the one on which Observer marks the asset complete in the download queue.
        assertEquals(Integer.valueOf(3), events.poll(10, TimeUnit.SECONDS));
        assertEquals("0123456789", new String(Files.readAllBytes(new File(file.internalFilePath()).toPath()), "UTF-8"));
        IEngVAsset stored = (IEngVAsset) assets.get(file.getId());
        // Content length 10 matches the 10-byte body.
        assertEquals(10, stored.getDownloadStatus());
        assertEquals(10.0, stored.getContentLength(), 0.0);
    }

    /** Failed fetches are reported as engine errors until the asset reaches the queue's error limit. */
    @Test
    public void retriesAFailingAssetUpToTheErrorLimit() throws Exception {
        // Four failing responses are queued, so the server never runs short of 404s during the
        // expected retries.
        for (int i = 0; i < 4; i++)
            server.enqueue(new MockResponse().setResponseCode(404));
        downloader.InitializationComplete();
        for (int i = 0; i < DownloaderImpl.MAX_DOWNLOAD_ERRORS; i++) {
            assertEquals(Integer.valueOf(1), events.poll(10, TimeUnit.SECONDS));
            // 105 is engine status 5 plus 100; on that status Observer has raised the asset's
            // error count and marked it errored.
            assertEquals(Integer.valueOf(105), events.poll(10, TimeUnit.SECONDS));
        }
        // No further event within a second: after the limit, the asset is not handed out again.
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));
        IEngVAsset stored = (IEngVAsset) assets.get(file.getId());
        assertEquals(3, stored.getDownloadStatus());
        // The count of 3 comes from Observer's increments, one per reported failure.
        assertEquals(3L, stored.getErrorCount());
    }

    /** An asset removed while it downloads stops, and its files are handed to a deletion run. */
    @Test
    public void stopsARemovedDownload() throws Exception {
        // 1 << 20 = 1048576 bytes, sent 16384 at a time every 50 ms: 64 chunks, about 3.2 s, so
        // the download is still running when it is removed.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(new byte[1 << 20]))
                .throttleBody(16384, 50, TimeUnit.MILLISECONDS));
        downloader.InitializationComplete();
        assertEquals(Integer.valueOf(1), events.poll(10, TimeUnit.SECONDS));
        // The asset leaves the store before the downloader is told that an item was removed.
        assets.delete(file.getId());
        downloader.ItemRemoved(false);
        // The next reported intent is expected to be 16, and no completion intent 3 may have been
        // recorded.
        assertEquals(Integer.valueOf(16), events.poll(10, TimeUnit.SECONDS));
        assertFalse(events.contains(3));
    }

    private class Observer implements DownloaderInterfaces.DownloaderObserver {
        @Override
        public void downloadUpdate(DownloaderInterfaces.IDownloader d, int messageIntent, Parcelable data) {
            // Every update arrives in the bundle under "download_update_data": intent 0 carries a
            // VirtuosoEngineStatus, and intent 3 carries the asset.
            Parcelable update = ((Bundle) data).getParcelable("download_update_data");
            if (messageIntent == 0) {
                VirtuosoEngineStatus status = (VirtuosoEngineStatus) update;
                if (status.status() == 5) {
                    IEngVAsset asset = (IEngVAsset) status.virtuosoFile();
                    // Observer is what raises the error count; the retry test later reads the
                    // result from the store.
                    asset.setErrorCount(asset.getErrorCount() + 1);
                    assets.getDownloadQueue().markErrored(asset);
                }
                // Statuses 0 and 1 are never recorded, so the tests poll only the other statuses.
                if (status.status() != 0 && status.status() != 1)
                    events.add(100 + status.status());
                return;
            }
            if (messageIntent == 3)
                assets.getDownloadQueue().markComplete((IEngVAsset) update);
            // Intent 2 is never recorded; every other intent goes into the queue unchanged.
            if (messageIntent != 2)
                events.add(messageIntent);
        }

        @Override
        public void saveFileState(DownloaderInterfaces.IDownloader d, Bundle extras, boolean wasPaused) {
            // Writes the downloader's copy of the asset back into the download queue, with the
            // paused flag it reports.
            assets.getDownloadQueue().updateFromDownloader((IEngVAsset) extras.getParcelable("virtuoso_file"), wasPaused);
        }

        @Override
        public void quotaUpdate(DownloaderInterfaces.IDownloader d, Bundle quotaBundle) {
        }

        @Override
        public void hlsProgressUpdate(DownloaderInterfaces.IDownloader d, Bundle data, boolean forceSave) {
        }

        @Override
        public void segmentsComplete(DownloaderInterfaces.IDownloader d, Bundle data) {
        }
    }

    /** Hands out the head of the download queue, as the service's provider does. */
    private class Provider implements DownloaderInterfaces.DownloadProvider {
        @Override
        public Bundle getItemBundle(DownloaderInterfaces.IDownloader d) {
            // A null from the queue becomes a null bundle, so the downloader gets no item.
            IIdentifier next = assets.getDownloadQueue().getNextDownload();
            if (next == null)
                return null;
            Bundle bundle = new Bundle();
            bundle.putParcelable("download_file_data", (Parcelable) next);
            // The size limit, like both quotas below, is Double.MAX_VALUE, so no limit stops a
            // download in these tests.
            bundle.putDouble("max_download_size", Double.MAX_VALUE);
            return bundle;
        }

        @Override
        public Bundle getProgressUpdateConfiguration(DownloaderInterfaces.IDownloader d) {
            return new Bundle();
        }

        @Override
        public double getAllowedCellQuota(DownloaderInterfaces.IDownloader d) {
            return Double.MAX_VALUE;
        }

        @Override
        public double getAllowedStorageQuota(DownloaderInterfaces.IDownloader d) {
            return Double.MAX_VALUE;
        }

        @Override
        public void SetExpired() {
        }

        @Override
        public int getMaxSegmentErrors() {
            return 0;
        }
    }
}
