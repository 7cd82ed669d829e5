/*
 * Checks which video asset types get their manifest URL corrected, and how.
 */
package com.ralrevex.orionandroid.viewmodel.video;

import static org.junit.Assert.assertEquals;

import com.ralrevex.orionandroid.model.asset.VideoAssetType;

import org.junit.Test;

public class ManifestUrlCorrectorTest {

    @Test
    public void smoothStreamingUrlsNameTheirManifestOnce() {
        assertEquals("http://cdn/movie.ism/Manifest",
                ManifestUrlCorrector.correct(" http://cdn/movie.ism/ ", VideoAssetType.ORION_HSS, false));
        // A URL that already ends in a lowercase manifest segment is kept as is.
        assertEquals("http://cdn/movie.ism/manifest",
                ManifestUrlCorrector.correct("http://cdn/movie.ism/manifest", VideoAssetType.ORION_REPLAY_HSS, false));
    }

    @Test
    public void dashAndStillAiringReplaysKeepTheirUrl() {
        assertEquals("http://cdn/movie.mpd", ManifestUrlCorrector.correct("http://cdn/movie.mpd", VideoAssetType.ORION_DASH, false));
        // With the third argument true, a replay HSS URL stays unchanged; the test name reads this
        // as a replay still airing.
        assertEquals("http://cdn/live.ism", ManifestUrlCorrector.correct("http://cdn/live.ism", VideoAssetType.ORION_REPLAY_HSS, true));
    }
}
