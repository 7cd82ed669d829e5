/*
 * Describes the settings of a notification channel: id, importance, vibration and lights. It also
 * provides a builder, obtained through Impl.getBuilder, that creates instances.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.N)
public interface INotificationChannelParams {
    @Importance
    int getImportance();

    @NonNull
    String getChannelId();

    boolean isVibrationEnabled();

    boolean isLightsEnabled();

    @TargetApi(Build.VERSION_CODES.N)
    @interface Importance {
    }

    /**
     * getBuilder returns the preset builder from ChannelParams, so only setChannelId is required
     * before build().
     */
    final class Impl {
        @RequiresApi(api = Build.VERSION_CODES.N)
        public static Builder getBuilder() {
            return ChannelParams.createBuilder();
        }
    }

    interface Builder {
        Builder setChannelId(@NonNull String channelId);

        Builder setVibrationEnabled(boolean vibrationEnabled);

        Builder setLightsEnabled(boolean lightsEnabled);

        Builder setImportance(@Importance int importance);

        INotificationChannelParams build();
    }
}
