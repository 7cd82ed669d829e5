/*
 * Maps a service id to a station id, then hands the station id to the listing lookup for that
 * station.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

/**
 * The details of what a channel, given by its service id, shows now.
 */
public class ChannelByServiceIdExecutable extends BaseExecutable<ITitleCardDetailsModel> {

    private final String serviceId;

    public ChannelByServiceIdExecutable(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        // A null station id means no channel has this service id.
        String stationId = new StationIdByStationServiceIdExecutable(serviceId).execute();
        if (stationId == null) {
            throw new IllegalStateException("No channel with service id " + serviceId);
        }
        // Any failure in the station lookup propagates unchanged.
        return new ListingDetailsByStationIdExecutable(stationId).execute();
    }
}
