/*
 * Value implementation of VoiceStationModel holding a station value and a station literal, either
 * of which may be null. The constructor is private, so instances come only from the nested
 * builder. equals and hashCode compare the two strings by content.
 */
package com.ralrevex.orionandroid.ui.voice;

import androidx.annotation.Nullable;

final class StationModelValue extends VoiceStationModel {
    private final String stationValue;
    private final String stationLiteral;

    private StationModelValue(@Nullable String stationValue, @Nullable String stationLiteral) {
        this.stationValue = stationValue;
        this.stationLiteral = stationLiteral;
    }

    /**
     * Accepts any VoiceStationModel, not just this class, and reads the other side through its
     * getters; two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VoiceStationModel) {
            VoiceStationModel that = (VoiceStationModel) o;
            return (this.stationValue == null ? that.getStationValue() == null : this.stationValue.equals(that.getStationValue()))
                    && (this.stationLiteral == null ? that.getStationLiteral() == null : this.stationLiteral.equals(that.getStationLiteral()));
        }
        return false;
    }

    @Override
    @Nullable
    public String getStationLiteral() {
        return stationLiteral;
    }

    @Override
    @Nullable
    public String getStationValue() {
        return stationValue;
    }

    /**
     * Mixes both fields with the multiplier 1000003 in int arithmetic that wraps on overflow; with
     * both fields null the result is 1 * 1000003 * 1000003 wrapped to int, which is -721379959.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (stationValue == null) ? 0 : stationValue.hashCode();
        h *= 1000003;
        h ^= (stationLiteral == null) ? 0 : stationLiteral.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "VoiceStationModel{"
                + "stationValue=" + stationValue + ", "
                + "stationLiteral=" + stationLiteral
                + "}";
    }

    /**
     * Mutable builder whose fields start null, so build() with nothing set yields a model with
     * both values null; each build() makes a new instance and the builder can be reused.
     */
    static final class StationModelBuilder implements Builder {
        private String stationValue;
        private String stationLiteral;

        @Override
        public VoiceStationModel build() {
            return new StationModelValue(
                    this.stationValue,
                    this.stationLiteral);
        }

        @Override
        public Builder setStationLiteral(@Nullable String stationLiteral) {
            this.stationLiteral = stationLiteral;
            return this;
        }

        @Override
        public Builder setStationValue(@Nullable String stationValue) {
            this.stationValue = stationValue;
            return this;
        }
    }
}
