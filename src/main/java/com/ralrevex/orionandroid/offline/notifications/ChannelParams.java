/*
 * Abstract base for channel parameter values, plus a builder that adapts the public Builder
 * interface. Each interface setter forwards to an abstract setter with a "2" suffix, which returns
 * the concrete builder type. build() forwards to buildChannelParams().
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

abstract class ChannelParams implements INotificationChannelParams {

    /**
     * Presets lights off, vibration off and default importance, so a caller only has to supply the
     * channel id. build() throws if the channel id is left unset.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static ChannelParamsBuilder createBuilder() {
        return new ChannelParamsValue.ChannelParamsValueBuilder()
                .setLightsEnabled2(false)
                .setVibrationEnabled2(false)
                .setImportance2(NotificationManager.IMPORTANCE_DEFAULT);
    }

    abstract static class ChannelParamsBuilder implements INotificationChannelParams.Builder {
        public abstract ChannelParamsBuilder setChannelId2(String channelId);

        public abstract ChannelParamsBuilder setVibrationEnabled2(boolean vibrationEnabled);

        public abstract ChannelParamsBuilder setLightsEnabled2(boolean lightsEnabled);

        public abstract ChannelParamsBuilder setImportance2(@Importance int importance);

        /**
         * Every interface method below delegates in the same way, so the concrete builder
         * implements only the "2" setters and buildChannelParams.
         */
        @Override
        public INotificationChannelParams.Builder setChannelId(String channelId) {
            return setChannelId2(channelId);
        }

        @Override
        public INotificationChannelParams.Builder setVibrationEnabled(boolean vibrationEnabled) {
            return setVibrationEnabled2(vibrationEnabled);
        }

        @Override
        public INotificationChannelParams.Builder setLightsEnabled(boolean lightsEnabled) {
            return setLightsEnabled2(lightsEnabled);
        }

        @Override
        public INotificationChannelParams.Builder setImportance(@Importance int importance) {
            return setImportance2(importance);
        }

        public abstract ChannelParams buildChannelParams();

        @Override
        public INotificationChannelParams build() {
            return buildChannelParams();
        }
    }
}
