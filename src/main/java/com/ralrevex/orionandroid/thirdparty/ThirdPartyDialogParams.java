package com.ralrevex.orionandroid.thirdparty;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * What the third-party dialog needs: how the content is reached (an IThirdPartyApp type), the
 * provider's app and stream URL, and the channel and programme that are tracked when it opens.
 */
@AutoValue
public abstract class ThirdPartyDialogParams {

    public static Builder builder() {
        return new AutoValue_ThirdPartyDialogParams.Builder();
    }

    public abstract int getType();

    @Nullable
    public abstract String getAppName();

    @Nullable
    public abstract String getChannelTitle();

    @Nullable
    public abstract String getExternalUrl();

    @Nullable
    public abstract String getChannelServiceId();

    @Nullable
    public abstract String getProgramIdAsString();

    @Nullable
    public abstract String getStationId();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setType(int type);

        public abstract Builder setAppName(@Nullable String appName);

        public abstract Builder setChannelTitle(@Nullable String channelTitle);

        public abstract Builder setExternalUrl(@Nullable String externalUrl);

        public abstract Builder setChannelServiceId(@Nullable String channelServiceId);

        public abstract Builder setProgramIdAsString(@Nullable String programId);

        public abstract Builder setStationId(@Nullable String stationId);

        public abstract ThirdPartyDialogParams build();
    }
}
