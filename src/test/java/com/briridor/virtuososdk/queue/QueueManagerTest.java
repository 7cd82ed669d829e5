/*
 * Sets up a feed capped at two items, three file assets linked to it and one asset with no feed,
 * then runs QueueManager.scan once and counts the queue and deferred tables. Two of the three feed
 * assets reach the queue; the test doc counts the third feed asset and the feedless d as deferred,
 * giving 2 and 2.
 */
package com.briridor.virtuososdk.queue;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.VirtuosoContentProvider;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoFeed;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueueManagerTest {

    private static final String AUTHORITY = "com.example.virtuoso.provider";

    /** Deferred assets of a feed are queued up to the feed's maximum; others stay deferred. */
    @Test
    public void scanQueuesFeedAssetsUpToTheFeedsMaximum() {
        if (VSdkDb.getInstance() != null)
            VSdkDb.release(); // the database is static: each test starts on its own
        Robolectric.buildContentProvider(VirtuosoContentProvider.class).create(AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        Assets assets = new Assets(context, AUTHORITY);
        VirtuosoFeed feed = new VirtuosoFeed("feed-1");
        // The cap that scan has to honour: with three assets in the feed, one is left over.
        feed.setMaxItems(2);
        assets.getFeeds().save(feed);
        for (String id : new String[]{"a", "b", "c"}) {
            IEngVAsset asset = (IEngVAsset) assets.createFileAsset("http://localhost/" + id, id, "video/mp4", "{}");
            asset.setFeedUuid("feed-1");
            // The feed link is set on the object and only then saved, so the stored row is what
            // ties each asset to feed-1.
            assets.update(asset);
        }
        // No feed is set on d and it is never updated, so it stays as created.
        assets.createFileAsset("http://localhost/d", "d", "video/mp4", "{}");

        // A single scan; both counts are read back through the provider afterwards.
        new QueueManager(context, AUTHORITY).scan();

        assertEquals(2, assets.getQueue().getCursor(null, null, null).getCount());
        assertEquals(2, assets.getDeferred().getCursor(null, null, null).getCount());
    }
}
