package com.ralrevex.orionandroid.viewmodel.player;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

/**
 * The model of a live channel played here (the station id of the params): its stream, what runs
 * on it now, its title and the zapping list around it. The location check may be skipped where
 * the station may be watched out of home.
 */
public class LinearPlayerExecutable extends StreamingRestrictedExecutable<ILinearPlayerModel> {

    private final PlayerParams params;
    private final String channelId;

    public LinearPlayerExecutable(PlayerParams params, String channelId) {
        this.params = params;
        this.channelId = channelId;
    }

    @Override
    public ILinearPlayerModel execute() throws Exception {
        ITitleCardViewModelFactory factory = ITitleCardViewModelFactory.Imp.newInstance();
        String stationId = params.getId();
        ITitleCardDetailsModel details = factory.getTitleCardDetailsModel(3, DetailsParams.builder().setId(stationId).build()).execute();
        return LinearPlayerModel.builder()
                .setPlaybackItem(factory.getStationPlaybackExecutable(stationId, params.getAssetType()).execute())
                .setTitleCardDetailsModel(details)
                .setOutOfCountry3GStreamingAllowed(details == null ? null : isStreamingAllowed(details))
                .setZapping(IViewModelFactory.Impl.get().getZappingModel(stationId, channelId).execute())
                .setPlaybackTitle(factory.getStationTitleExecutable(stationId).execute())
                .setLocationCheckSkipAvailability(details != null && details.isOutOfHomeEnabled())
                .build();
    }
}
