/*
 * Builds the external-device model for one on-demand item in four steps run one after another: its
 * details, its playback item, the previous episode and the next episode. The streaming flag is
 * derived from the details.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;

/**
 * The model of an on-demand episode played on an external device (player type 4), with the
 * episodes before and after it in its series.
 */
public class VodExternalPlayerExecutable extends StreamingRestrictedExecutable<IVodExternalPlayerModel> {

    /**
     * This is passed on to the previous and next lookups. There, 4 selects a media-item playback
     * item and any other value selects a listing playback item.
     */
    private final int videoType;
    private final long episodeNumber;
    private final String mediaItemId;
    private final String seasonId;
    private final String seriesId;

    public VodExternalPlayerExecutable(int videoType, long episodeNumber, String mediaItemId, String seasonId, String seriesId) {
        this.videoType = videoType;
        this.episodeNumber = episodeNumber;
        this.mediaItemId = mediaItemId;
        this.seasonId = seasonId;
        this.seriesId = seriesId;
    }

    @Override
    public IVodExternalPlayerModel execute() throws Exception {
        ITitleCardViewModelFactory factory = ITitleCardViewModelFactory.Imp.newInstance();
        // When this returns null, the streaming flag stays null.
        ITitleCardDetailsModel details = VodPlayerExecutable.details(factory, videoType, mediaItemId);
        // The previous and next lookups each run their own episode query. Either may return null
        // when there is no neighbour or when the neighbour lacks the id its type needs.
        return VodExternalPlayerModel.builder()
                .setPlaybackItem(factory.getMediaItemPlaybackExecutable(mediaItemId,
                        HorizonConfig.getInstance().getVideoAssetType(), 0).execute())
                .setTitleCardDetailsModel(details)
                .setOutOfCountry3GStreamingAllowed(details == null ? null : isStreamingAllowed(details))
                .setPreviousPlaybackItem(new PrevMediaItemExecutable(videoType, episodeNumber, seasonId, seriesId).execute())
                .setNextPlaybackItem(new NextMediaItemExecutable(videoType, episodeNumber, seasonId, seriesId).execute())
                .build();
    }
}
