/*
 * Builds live-stream media with a title, one image, an empty track list and custom data, and loads
 * it into a RemoteMediaClient. It then turns the client's media status back into the app's
 * ChromeCastMedia. Each expected field comes either from the MediaInfo itself or from the
 * activeTrackIds key of its custom data.
 */
package com.ralrevex.orionandroid.chromecastcore.ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaData;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaStreamType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChromeCastMediaExtensionsTest {

    /** Media loaded on the cast device comes back from its status, with the track ids of its custom data. */
    @Test
    public void loadedMediaComesBackFromTheMediaStatus() throws Exception {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, "News");
        metadata.addImage(new WebImage(Uri.parse("http://images/1.png")));
        MediaInfo mediaInfo = new MediaInfo.Builder("channel-7")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(metadata)
                .setMediaTracks(Collections.emptyList())
                .setCustomData(new JSONObject("{\"activeTrackIds\":[1,2]}"))
                .build();
        RemoteMediaClient client = new RemoteMediaClient();
        // Loads with autoplay true at position 0, so the media status read next holds this
        // MediaInfo.
        client.load(mediaInfo, true, 0);

        ChromeCastMedia media = ChromeCastMediaExtensionsKt.buildChromeCastMedia(client.getMediaStatus());

        assertEquals("channel-7", media.getContentId());
        assertEquals(ChromeCastMediaStreamType.LIVE, media.getStreamType());
        assertArrayEquals(new long[] {1, 2}, media.getActiveMediaTrackIds());
        assertNull(media.getMediaTracks());
        // The single image's URI comes back as a one-element list of strings next to the title.
        assertEquals(new ChromeCastMediaData("News", null, Collections.singletonList("http://images/1.png")), media.getMediaData());
    }
}
