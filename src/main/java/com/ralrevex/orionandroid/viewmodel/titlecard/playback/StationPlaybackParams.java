/*
 * Abstract value type for station playback input, built through builder() from
 * StationPlaybackParamsValue. The builder's setters use bare field names and return the builder
 * for chaining.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

/**
 * What station playback needs, each model as a call that the playback executable runs.
 */
public abstract class StationPlaybackParams {

    public static Builder builder() {
        return new StationPlaybackParamsValue.StationPlaybackParamsValueBuilder();
    }

    public abstract VideoAssetType getAssetType();

    /**
     * The call is held, not run; StationPlaybackExecutable runs it and tolerates its failure.
     */
    public abstract ICall<IBaseConvivaModel> getConvivaModelCall();

    public abstract ICall<IEntitlementsModel> getEntitlementsModelCall();

    /**
     * Used both to fetch the station's video and to look up its channel through channelOf.
     */
    public abstract String getStationId();

    public abstract static class Builder {
        public abstract Builder assetType(VideoAssetType assetType);

        public abstract StationPlaybackParams build();

        public abstract Builder convivaModelCall(ICall<IBaseConvivaModel> convivaModelCall);

        public abstract Builder entitlementsModelCall(ICall<IEntitlementsModel> entitlementsModelCall);

        public abstract Builder stationId(String stationId);
    }
}
