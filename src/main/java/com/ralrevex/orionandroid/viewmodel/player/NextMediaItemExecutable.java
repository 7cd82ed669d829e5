package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.viewmodel.bingeview.BingeViewExecutable;
import com.ralrevex.orionandroid.viewmodel.bingeview.INextVideoAsset;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The playback item of the episode after the given one of a series (the next season's first when
 * the season ends). The player type says how it is played: 4 as an on-demand item, any other type
 * by its listing. Null when there is no next episode.
 */
public class NextMediaItemExecutable extends BaseExecutable<IPlaybackItem> {

    private final int videoType;
    private final long episodeNumber;
    private final String seasonId;
    private final String seriesId;

    public NextMediaItemExecutable(int videoType, long episodeNumber, String seasonId, String seriesId) {
        this.videoType = videoType;
        this.episodeNumber = episodeNumber;
        this.seasonId = seasonId;
        this.seriesId = seriesId;
    }

    @Nullable
    @Override
    public IPlaybackItem execute() throws Exception {
        INextVideoAsset asset = asset(episodeNumber, seasonId, seriesId);
        IPlaybackRawData data = asset == null ? null : asset.getNextVideoData();
        if (data == null) {
            return null;
        }
        ITitleCardViewModelFactory factory = ITitleCardViewModelFactory.Imp.newInstance();
        if (videoType == 4) {
            String mediaItemId = data.getMediaItemIdAsString();
            return StringUtil.isEmpty(mediaItemId) ? null
                    : factory.getMediaItemPlaybackExecutable(mediaItemId, HorizonConfig.getInstance().getVideoAssetType(), 0).execute();
        }
        String listingId = data.getListingIdAsString();
        return StringUtil.isEmpty(listingId) ? null
                : factory.getListingPlaybackExecutable(listingId, HorizonConfig.getInstance().getVideoAssetType(), 0).execute();
    }

    @Nullable
    INextVideoAsset asset(long episodeNumber, String seasonId, String seriesId) throws Exception {
        return new BingeViewExecutable(episodeNumber, seriesId, seasonId, null, null).execute();
    }
}
