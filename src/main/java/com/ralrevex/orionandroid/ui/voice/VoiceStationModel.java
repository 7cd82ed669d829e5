/*
 * Abstract station model pairing a station value with its spoken literal, both nullable; builder()
 * returns the StationModelValue builder, which builds that concrete class.
 */
package com.ralrevex.orionandroid.ui.voice;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class VoiceStationModel {
    @Nullable
    public abstract String getStationLiteral();

    @Nullable
    public abstract String getStationValue();

    public static Builder builder() {
        return new StationModelValue.StationModelBuilder();
    }

    @AutoValue.Builder
    public interface Builder {
        VoiceStationModel build();

        Builder setStationLiteral(String stationLiteral);

        Builder setStationValue(String stationValue);
    }

}
