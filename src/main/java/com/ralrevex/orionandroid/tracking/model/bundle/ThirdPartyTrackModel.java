package com.ralrevex.orionandroid.tracking.model.bundle;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.tracking.model.thirdparty.IThirdPartyTrackModel;

/**
 * Value holder of a third-party app opening; every field may be missing.
 */
@AutoValue
public abstract class ThirdPartyTrackModel implements IThirdPartyTrackModel {

    @Nullable
    @Override
    public abstract String getChannelId();

    @Nullable
    @Override
    public abstract String getChannelName();

    @Nullable
    @Override
    public abstract String getProgramName();

    @Nullable
    @Override
    public abstract String getProgramId();

    @Nullable
    @Override
    public abstract String getShowName();

    @Nullable
    @Override
    public abstract String getSeasonNumber();

    @Nullable
    @Override
    public abstract String getEpisodeNumber();

    @Nullable
    @Override
    public abstract String getExternalAppName();

    public static Builder builder() {
        return new AutoValue_ThirdPartyTrackModel.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setChannelId(String channelId);

        public abstract Builder setChannelName(String channelName);

        public abstract Builder setProgramName(String programName);

        public abstract Builder setProgramId(String programId);

        public abstract Builder setShowName(String showName);

        public abstract Builder setSeasonNumber(String seasonNumber);

        public abstract Builder setEpisodeNumber(String episodeNumber);

        public abstract Builder setExternalAppName(String externalAppName);

        public abstract ThirdPartyTrackModel build();
    }
}
