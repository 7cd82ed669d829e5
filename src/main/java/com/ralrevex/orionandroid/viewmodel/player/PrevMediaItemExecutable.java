package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.viewmodel.bingeview.BingeViewPrevExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The playback item of the episode before the given one of a series, played as the player type
 * says (see NextMediaItemExecutable). Null when there is none.
 */
public class PrevMediaItemExecutable extends BaseExecutable<IPlaybackItem> {

    private final int videoType;
    private final long episodeNumber;
    private final String seasonId;
    private final String seriesId;

    public PrevMediaItemExecutable(int videoType, long episodeNumber, String seasonId, String seriesId) {
        this.videoType = videoType;
        this.episodeNumber = episodeNumber;
        this.seasonId = seasonId;
        this.seriesId = seriesId;
    }

    @Nullable
    @Override
    public IPlaybackItem execute() throws Exception {
        return NextMediaItemExecutable.playbackOf(
                new BingeViewPrevExecutable(episodeNumber, seriesId, seasonId, null, null).execute(), videoType);
    }
}
