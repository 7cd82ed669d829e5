/*
 * Builds the external-device model for one channel by running several executables in turn. It
 * fetches the channel's details, then the full watch-TV channel list, then the station's playback
 * item inside the builder chain. The streaming flag is derived from the details, and the channel's
 * index is found in that list.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

import java.util.List;

/**
 * The model of a channel played on an external device: its stream, what runs on it now, and the
 * channels to zap through with the position of this one among them (-1 when it is not listed).
 */
public class LinearExternalPlayerExecutable extends StreamingRestrictedExecutable<ILinearExternalPlayerModel> {

    /**
     * The same id serves as the details id, the station id for playback, and the key searched in
     * the channel list.
     */
    private final String channelId;

    public LinearExternalPlayerExecutable(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public ILinearExternalPlayerModel execute() throws Exception {
        ITitleCardViewModelFactory factory = ITitleCardViewModelFactory.Imp.newInstance();
        // When this returns null, the streaming flag below stays null instead of being computed.
        ITitleCardDetailsModel details = factory.getTitleCardDetailsModel(3, DetailsParams.builder().setId(channelId).build()).execute();
        IWatchTvModel watchTv = IViewModelFactory.Impl.get().getWatchTvModels().execute();
        // With no watch-TV model, both the zapping list and the current position (-1) report that
        // no channel list is available.
        List<IWatchTvModel.IWatchTvItem> channels = watchTv == null ? null : watchTv.getListWatchTvItems();
        return LinearExternalPlayerModel.builder()
                .setPlaybackItem(factory.getStationPlaybackExecutable(channelId, HorizonConfig.getInstance().getVideoAssetType()).execute())
                .setTitleCardDetailsModel(details)
                .setOutOfCountry3GStreamingAllowed(details == null ? null : isStreamingAllowed(details))
                .setZapping(channels)
                .setCurrentPosition(positionOf(channels, channelId))
                .build();
    }

    /**
     * This is a linear scan that returns the index of the first channel whose station id matches.
     * For example, with station ids [a, b, b], searching for "b" gives 1. A null list, a null
     * stationId or no match all give -1.
     */
    static int positionOf(List<IWatchTvModel.IWatchTvItem> channels, String stationId) {
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                if (stationId != null && stationId.equals(channels.get(i).getStationId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
