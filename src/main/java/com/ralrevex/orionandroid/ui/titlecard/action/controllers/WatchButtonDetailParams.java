/*
 * Immutable value describing a watch button: its playback raw data and whether start over is
 * available. builder() presets start over to false, so callers only have to set the non-null
 * playback raw data before calling build.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;

@AutoValue
public abstract class WatchButtonDetailParams {

    @NonNull
    public abstract IPlaybackRawData getPlaybackRawData();

    public abstract boolean isStartOverAvailable();

    public static WatchButtonDetailParams.Builder builder() {
        return new WatchButtonDetailParamsImpl.BuilderImpl()
                .setStartOverAvailable(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setStartOverAvailable(boolean startOverAvailable);

        public abstract Builder setPlaybackRawData(IPlaybackRawData playbackRawData);

        public abstract WatchButtonDetailParams build();

    }

}
