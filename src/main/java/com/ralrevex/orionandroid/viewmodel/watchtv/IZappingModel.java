/*
 * Declares a serializable zapping channel list: position lookup by id, per-position name, logo,
 * id, third-party flag and nullable programme tiles, plus size and update type.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface IZappingModel extends Serializable {

    int getCurrentChannelPosition();

    int getPosition(String id);

    String getChannelName(int position);

    String getChannelLogo(int position);

    String getId(int position);

    @Nullable
    ILazyProgrammeTiles getProgramTiles(int position);

    int size();

    boolean isThirdPartyChannel(int position);

    ZappingUpdateType getZappingUpdateType();

}
