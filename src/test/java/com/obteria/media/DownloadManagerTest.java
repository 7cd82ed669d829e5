/*
 * Runs a two-file download through the DownloadManager singleton against a local MockWebServer. It
 * waits for a terminal state reported to the content manager's listener, checks the saved chunk,
 * then deletes the content and checks that its files are gone.
 */
package com.obteria.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queuedDownloadFetchesEachFileAndReportsCompletion() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers requests in enqueue order, so the first request gets "manifest"
        // and the second gets "chunk". The file check below relies on the chunk being fetched
        // second.
        server.enqueue(new MockResponse().setBody("manifest"));
        server.enqueue(new MockResponse().setBody("chunk"));
        server.start();
        try {
            final BlockingQueue<ActiveCloakContentInfo> states = new LinkedBlockingQueue<>();
            File dir = folder.newFolder("content");
            // Built only for its effect; the instance is not kept. Every state change it reports
            // lands in the queue through states::add.
            new ActiveCloakContentManager(dir.getPath(), new ActiveCloakDownloadOptions(true, 1), states::add);
            List<DownloadRecord> records = new ArrayList<>();
            records.add(new DownloadRecord(server.url("/a.ism").toString(), "a.ism", "a.ism", ActiveCloakUrlType.IIS));
            // Relative paths resolve under dir, and both records name a.ism as their content.
            records.add(new DownloadRecord(server.url("/c1").toString(), "a_files/c1", "a.ism", ActiveCloakUrlType.IIS));

            DownloadManager.getInstance().addDownload(records, "movie", "a.ism", ActiveCloakUrlType.IIS);

            ActiveCloakContentInfo info;
            do {
                // poll returns null after 10 seconds with no new state, and the loop condition
                // then throws NullPointerException, failing the test.
                info = states.poll(10, TimeUnit.SECONDS);
            } while (info.getDownloadState() != ActiveCloakContentInfo.ActiveCloakDownloadState.COMPLETED
                    && info.getDownloadState() != ActiveCloakContentInfo.ActiveCloakDownloadState.FAILED);
            assertEquals(ActiveCloakContentInfo.ActiveCloakDownloadState.COMPLETED, info.getDownloadState());
            assertArrayEquals("chunk".getBytes(), Files.readAllBytes(new File(dir, "a_files/c1").toPath()));

            // Deleting by the manifest name also removes the a_files directory.
            DownloadManager.getInstance().deleteContent("a.ism");
            assertEquals(false, new File(dir, "a_files").exists());
        } finally {
            server.shutdown();
        }
    }
}
