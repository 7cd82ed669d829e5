/*
 * Immutable value holding the station id, asset type and the two ICall handles needed to start
 * station playback; instances come only from the nested builder, because the constructor is
 * private. The builder collects the four values through chained setters that reject null, then
 * build() checks that each was set and passes them to the constructor, so every built instance
 * holds four non-null fields. equals, hashCode and toString all work over those same four fields,
 * so two parameter sets with equal values compare equal and hash alike.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

final class StationPlaybackParamsValue extends StationPlaybackParams {

    /**
     * Each of the four fields is non-null in a built instance: its setter throws on null and
     * build() refuses to run while it is unset, so equals and hashCode dereference them without
     * checks.
     */
    private final String stationId;
    private final VideoAssetType assetType;
    private final ICall<IEntitlementsModel> entitlementsModelCall;
    private final ICall<IBaseConvivaModel> convivaModelCall;

    private StationPlaybackParamsValue(String stationId, VideoAssetType assetType, ICall<IEntitlementsModel> entitlementsModelCall, ICall<IBaseConvivaModel> convivaModelCall) {
        this.stationId = stationId;
        this.assetType = assetType;
        this.entitlementsModelCall = entitlementsModelCall;
        this.convivaModelCall = convivaModelCall;
    }

    /**
     * Accepts any StationPlaybackParams, not only this class, and reads the other side through its
     * getters, so it compares values rather than concrete types.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof StationPlaybackParams) {
            StationPlaybackParams that = (StationPlaybackParams) obj;
            return (this.stationId.equals(that.getStationId()))
                    && (this.assetType.equals(that.getAssetType()))
                    && (this.entitlementsModelCall.equals(that.getEntitlementsModelCall()))
                    && (this.convivaModelCall.equals(that.getConvivaModelCall()));
        }
        return false;
    }

    @Override
    public final VideoAssetType getAssetType() {
        return assetType;
    }

    @Override
    public final ICall<IBaseConvivaModel> getConvivaModelCall() {
        return convivaModelCall;
    }

    @Override
    public final ICall<IEntitlementsModel> getEntitlementsModelCall() {
        return entitlementsModelCall;
    }

    @Override
    public final String getStationId() {
        return stationId;
    }

    @Override
    public final int hashCode() {
        // Starts at 1 and, for each field in turn, multiplies by 1000003 and XORs in that field's
        // hash, so two instances equal under equals give the same value.
        int h = 1;
        h *= 1000003;
        h ^= this.stationId.hashCode();
        h *= 1000003;
        h ^= this.assetType.hashCode();
        h *= 1000003;
        h ^= this.entitlementsModelCall.hashCode();
        h *= 1000003;
        h ^= this.convivaModelCall.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        // Labels the output with the abstract type's name, StationPlaybackParams, rather than this
        // class's.
        return "StationPlaybackParams{"
                + "stationId=" + stationId + ", "
                + "assetType=" + assetType + ", "
                + "entitlementsModelCall=" + entitlementsModelCall + ", "
                + "convivaModelCall=" + convivaModelCall
                + "}";
    }

    /**
     * Mutable and reusable: each build() call makes a new value from whatever the fields hold at
     * that moment, so later setter calls do not change values already built.
     */
    static final class StationPlaybackParamsValueBuilder extends StationPlaybackParams.Builder {
        private String stationId;
        private VideoAssetType assetType;
        private ICall<IEntitlementsModel> entitlementsModelCall;
        private ICall<IBaseConvivaModel> convivaModelCall;

        @Override
        public final Builder assetType(VideoAssetType assetType) {
            if (assetType == null) {
                throw new NullPointerException("Null assetType");
            }
            this.assetType = assetType;
            return this;
        }
        @Override
        public final StationPlaybackParams build() {
            // Collects every unset property before failing, so one exception names them all; with
            // only stationId set the message is "Missing required properties: assetType
            // entitlementsModelCall convivaModelCall".
            String missing = "";
            if (stationId == null) {
                missing += " stationId";
            }
            if (assetType == null) {
                missing += " assetType";
            }
            if (entitlementsModelCall == null) {
                missing += " entitlementsModelCall";
            }
            if (convivaModelCall == null) {
                missing += " convivaModelCall";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new StationPlaybackParamsValue(
                    this.stationId,
                    this.assetType,
                    this.entitlementsModelCall,
                    this.convivaModelCall);
        }
        @Override
        public final Builder convivaModelCall(ICall<IBaseConvivaModel> convivaModelCall) {
            if (convivaModelCall == null) {
                throw new NullPointerException("Null convivaModelCall");
            }
            this.convivaModelCall = convivaModelCall;
            return this;
        }
        @Override
        public final Builder entitlementsModelCall(ICall<IEntitlementsModel> entitlementsModelCall) {
            if (entitlementsModelCall == null) {
                throw new NullPointerException("Null entitlementsModelCall");
            }
            this.entitlementsModelCall = entitlementsModelCall;
            return this;
        }
        @Override
        public final Builder stationId(String stationId) {
            if (stationId == null) {
                throw new NullPointerException("Null stationId");
            }
            this.stationId = stationId;
            return this;
        }
    }
}
