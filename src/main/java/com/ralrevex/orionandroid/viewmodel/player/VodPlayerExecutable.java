/*
 * Builds the player model for one item. It resolves the item's playback item and details through a
 * title card factory, choosing each by the player type in the params, and for an on-demand episode
 * also looks up the next episode and its details. The two static lookups switch on the same types,
 * so a type added to one must be added to the other. The result carries the episode flag and, when
 * details exist, the restriction check inherited from StreamingRestrictedExecutable.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

/**
 * The model of an item played here that is not a live channel, by the player type of its params:
 * 4 an on-demand item, 1 and 3 a listing, 5 a network recording, 6 a local one. An on-demand
 * episode comes with the next episode and its details.
 */
public class VodPlayerExecutable extends StreamingRestrictedExecutable<IVodPlayerModel> {

    private final PlayerParams params;

    public VodPlayerExecutable(PlayerParams params) {
        this.params = params;
    }

    @Override
    public IVodPlayerModel execute() throws Exception {
        // A new factory is made per call, and every lookup below goes through it.
        ITitleCardViewModelFactory factory = ITitleCardViewModelFactory.Imp.newInstance();
        IPlaybackItem playbackItem = playbackItem(factory, params);
        // Details come from the same type and id as the playback item and may be null; null
        // details make the 3G flag below null and the episode flag false.
        ITitleCardDetailsModel details = details(factory, params.getType(), params.getId());
        boolean episode = details != null && details.getMediaType() == MediaType.EPISODE;
        IPlaybackItem next = null;
        ITitleCardDetailsModel nextDetails = null;
        // Only type 4 looks for a next item. A listing episode of type 1 gets neither a next item
        // nor next details, yet episodesExist is still true.
        if (episode && params.getType() == 4) {
            // The next item is found from the current episode's number, its parent id and its
            // media group id, and may come back null.
            next = new NextMediaItemExecutable(4, details.getSeriesEpisodeNumber(), details.getParentId(),
                    details.getMediaGroupId()).execute();
            if (next != null) {
                // The next item's details are read with type 4, the same type passed to
                // NextMediaItemExecutable, and by the next item's media item id.
                nextDetails = details(factory, 4, next.getMediaItemId());
            }
        }
        return VodPlayerModel.builder()
                .setPlaybackItem(playbackItem)
                .setTitleCardDetailsModel(details)
                .setOutOfCountry3GStreamingAllowed(details == null ? null : isStreamingAllowed(details))
                .setNextPlaybackItem(next)
                .setNextPlaybackDescription(nextDetails)
                .setEpisodesExist(episode)
                .build();
    }

    /**
     * Picks the playback executable by player type and runs it at once, passing id, asset type,
     * mode and offset through unchanged. Any type not listed, 4 included, falls to the media item
     * branch.
     */
    static IPlaybackItem playbackItem(ITitleCardViewModelFactory factory, PlayerParams params) throws Exception {
        String id = params.getId();
        switch (params.getType()) {
            case 1:
            case 3:
                return factory.getListingPlaybackExecutable(id, params.getAssetType(), params.getMode(), params.getOffset()).execute();
            case 5:
                return factory.getNdvrPlaybackExecutable(id, params.getAssetType(), params.getMode(), params.getOffset()).execute();
            case 6:
                return factory.getLocalRecordingPlaybackByRecordingIdExecutable(id, params.getAssetType(), params.getMode(),
                        params.getOffset()).execute();
            default:
                return factory.getMediaItemPlaybackExecutable(id, params.getAssetType(), params.getMode(), params.getOffset()).execute();
        }
    }

    /**
     * The details of the played item, by player type as for its playback item.
     */
    static ITitleCardDetailsModel details(ITitleCardViewModelFactory factory, int playerType, String id) throws Exception {
        DetailsParams detailsParams = DetailsParams.builder().setId(id).build();
        switch (playerType) {
            case 1:
            case 3:
                return factory.getListingDetailsModel(detailsParams).execute();
            case 5:
                return factory.getListingDetailsModelByNdvrRecordingId(detailsParams).execute();
            case 6:
                return factory.getTitleCardDetailsModel(5, detailsParams).execute();
            default:
                return factory.getMediaItemDetailsModel(detailsParams).execute();
        }
    }
}
