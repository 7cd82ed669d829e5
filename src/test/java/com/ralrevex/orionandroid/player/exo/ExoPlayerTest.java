package com.ralrevex.orionandroid.player.exo;

import static org.junit.Assert.assertEquals;

import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerTest {

    @Test
    public void heartbeatAnswerRenewsThePlayersTokenAndInterval() {
        ExoPlayer player = new ExoPlayer(null, null, null);
        IPlaybackItem item = (IPlaybackItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPlaybackItem.class}, (proxy, method, args) -> null);
        ExoHeartBeatTask task = (ExoHeartBeatTask) player.createHeartBeatRunnable(item, null, null);
        // no interval from the token service yet: the app's heartbeat stays off
        assertEquals(0L, player.getHeartBeatInterval());

        task.verifyToken("renewed");
        task.verifyInterval(30000L);
        assertEquals("renewed", player.getToken());
        assertEquals(30000L, player.getHeartBeatInterval());

        // an answer without a token keeps the current one
        task.verifyToken(null);
        assertEquals("renewed", player.getToken());
    }

    @Test
    public void tokenGoesOnlyIntoTheSegmentAfterDash() {
        // the segment's name comes again in the file name, which keeps no token
        assertEquals("http://cdn.local/live/dash/ch1;vxttoken=T/ch1-video.mpd",
                ExoPlayerTokenInjector.Companion.injectToken("http://cdn.local/live/dash/ch1/ch1-video.mpd", "T").toString());
    }
}
