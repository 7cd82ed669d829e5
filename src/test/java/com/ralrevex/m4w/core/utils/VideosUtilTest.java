/*
 * Checks that VideosUtil.setChannelToModelById replaces each video's JSON channel with the row
 * stored in the local ORMLite database under the same channel id, and leaves the channel null when
 * no stored row matches. The database helper is opened for the test and released in finally.
 */
package com.ralrevex.m4w.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.ralrevex.m4w.core.managers.DBManager;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideosUtilTest {

    @Test
    public void videosGetTheStoredChannelOfTheirCompositeId() throws Exception {
        DBManager.setHelper(RuntimeEnvironment.getApplication());
        try {
            Channel stored = new Channel();
            stored.setChannelId("c1");
            stored.setImageUrl("http://img/logos/one.png");
            stored.setTitle("Channel One");
            // The getter is called for its effect before createOrUpdate; its return value is not
            // used.
            stored.getCompositeChannelId();
            Dao<Channel, String> dao = DBManager.getHelper().getDao(Channel.class);
            dao.createOrUpdate(stored);
            Gson gson = new Gson();
            Video known = gson.fromJson(
                    "{\"video_id\":\"v1\",\"channel\":{\"channel_id\":\"c1\",\"image_url\":\"http://cdn/x/one.png\"}}", Video.class);
            Video unknown = gson.fromJson(
                    "{\"video_id\":\"v2\",\"channel\":{\"channel_id\":\"c2\",\"image_url\":\"http://cdn/x/two.png\"}}", Video.class);

            VideosUtil.setChannelToModelById(Arrays.asList(known, unknown));

            // The JSON channel had no title, so "Channel One" shows that the stored row was put in
            // its place.
            assertEquals("Channel One", known.getChannel().getTitle());
            // c2 has no stored row, so the channel becomes null rather than keeping the JSON one.
            assertNull(unknown.getChannel());
        } finally {
            // Released even when an assertion fails, so the next test can set the helper again.
            DBManager.releaseHelper();
        }
    }
}
