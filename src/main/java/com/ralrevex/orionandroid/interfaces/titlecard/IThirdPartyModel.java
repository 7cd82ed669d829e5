/*
 * Describes content that plays through an external app: a message, the app name and stream URL,
 * and channel, program, station and label details. Every getter except getMessage is nullable.
 */
package com.ralrevex.orionandroid.interfaces.titlecard;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface IThirdPartyModel extends Serializable {
    String getMessage();

    @Nullable
    String getExternalAppStreamUrl();

    @Nullable
    String getExternalAppName();

    @Nullable
    String getChannelTitle();

    @Nullable
    String getChannelServiceId();

    @Nullable
    String getProgramId();

    @Nullable
    String getStationId();

    @Nullable
    String getLabel();
}
