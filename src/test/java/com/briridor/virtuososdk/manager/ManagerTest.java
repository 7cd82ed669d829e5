/*
 * Tests the maintenance managers and Assets on a real content provider registered under a fixed
 * authority. setUp gives each test one file asset whose stored path points at a 10-byte file in
 * the app's files folder, with a stored current size of 10. The tests then delete, complete or
 * expire that asset and check what FileManager, IntegrityManager and a later save leave on disk
 * and in the provider.
 */
package com.briridor.virtuososdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.VirtuosoContentProvider;
import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadsRemoved;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    /**
     * Used to register VirtuosoContentProvider in setUp and passed to Assets and to each manager,
     * so all of them read and write the same provider.
     */
    private static final String AUTHORITY = "com.example.virtuoso.provider";

    private Context context;
    private Assets assets;
    private IEngVFile file;

    @Before
    public void setUp() throws Exception {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        // Registers the provider under AUTHORITY so that Assets and the content resolver query
        // below reach it.
        Robolectric.buildContentProvider(VirtuosoContentProvider.class).create(AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        assets = new Assets(context, AUTHORITY);
        file = (IEngVFile) assets.createFileAsset("http://localhost/a.mp4", "asset-a", "video/mp4", "{}");
        File path = new File(context.getFilesDir(), "a.mp4");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The 10 bytes written here equal the current size of 10 stored below, which is what
            // lets the first integrity check find nothing wrong.
            out.write(new byte[10]);
        }
        file.setFilePath(path.getPath());
        file.setCurrentSize(10);
        // Persists the path and size set above; the tests read the asset back from the provider
        // rather than using this object.
        assets.update(file);
    }

    /** A removed asset loses its file and its row, and waits to be reported to the backplane. */
    @Test
    public void deletionRunTakesRemovedAssetsOffTheDisk() throws Exception {
        assets.delete(file.getId());
        // The run after delete() is what the three checks look at: the file gone from disk, get
        // returning null, and one row in OutstandingDownloadsRemoved.
        new FileManager(context, AUTHORITY).cleanupFailedFiles();
        assertFalse(new File(file.internalFilePath()).exists());
        assertNull(assets.get(file.getId()));
        Cursor c = context.getContentResolver().query(OutstandingDownloadsRemoved.Columns.CONTENT_URI(AUTHORITY), null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    /** A downloaded file that is shorter on the disk than stored goes back to be downloaded. */
    @Test
    public void integrityCheckRequeuesALostDownload() {
        assets.getDownloadQueue().markComplete(file);
        IntegrityManager integrity = new IntegrityManager(context, AUTHORITY);
        // With 10 bytes on disk and 10 stored, check returns 0; after the file is deleted it
        // returns 1, the one asset found short.
        assertEquals(0, integrity.check());
        new File(file.internalFilePath()).delete();
        assertEquals(1, integrity.check());
        assertEquals(1, ((IEngVAsset) assets.get(file.getId())).getDownloadStatus());
    }

    /** An expiry stands when the asset read before it is saved after it (the app's first play of a download). */
    @Test
    public void anExpiryStandsAgainstASaveOfTheAssetReadBeforeIt() {
        assets.getDownloadQueue().markComplete(file);
        // Read before the expiry, so this object still holds the status from before it; the test
        // expects that saving this object does not write that older status back.
        IEngVAsset played = (IEngVAsset) assets.get(file.getId());
        assets.expire(file.getId());
        played.setFirstPlayTime(System.currentTimeMillis() / 1000);
        assets.update(played);
        assertEquals(11, ((IEngVAsset) assets.get(file.getId())).getDownloadStatus());
    }
}
