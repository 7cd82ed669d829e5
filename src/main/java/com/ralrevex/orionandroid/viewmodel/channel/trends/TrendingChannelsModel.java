package com.ralrevex.orionandroid.viewmodel.channel.trends;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Read by Gson from the trending listings response, which carries only each listing's stationId.
 */
public final class TrendingChannelsModel implements ITrendingChannelsModel {

    @SerializedName("listings")
    private List<Listing> listings;

    /**
     * The station ids in the response's order, without empty or repeated ones.
     */
    @Override
    public List<String> getStationIds() {
        List<String> stationIds = new ArrayList<>();
        if (listings != null) {
            for (Listing listing : listings) {
                if (listing != null && listing.stationId != null && !listing.stationId.isEmpty()
                        && !stationIds.contains(listing.stationId)) {
                    stationIds.add(listing.stationId);
                }
            }
        }
        return stationIds;
    }

    static final class Listing {
        @SerializedName("stationId")
        String stationId;
    }
}
