package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.bingeview.BingeViewPrevExecutable;
import com.ralrevex.orionandroid.viewmodel.bingeview.INextVideoAsset;

/**
 * The playback item of the episode before the given one of a series, played as the player type
 * says (see NextMediaItemExecutable). Null when there is none.
 */
public class PrevMediaItemExecutable extends NextMediaItemExecutable {

    public PrevMediaItemExecutable(int videoType, long episodeNumber, String seasonId, String seriesId) {
        super(videoType, episodeNumber, seasonId, seriesId);
    }

    @Nullable
    @Override
    INextVideoAsset asset(long episodeNumber, String seasonId, String seriesId) throws Exception {
        return new BingeViewPrevExecutable(episodeNumber, seriesId, seasonId, null, null).execute();
    }
}
