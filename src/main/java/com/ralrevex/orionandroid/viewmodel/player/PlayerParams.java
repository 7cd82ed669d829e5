package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;

/**
 * What the player is started with: the item's type and id, its asset type, the play mode and the
 * start offset. builder() starts with the app's asset type (HorizonConfig's, once the app has
 * registered it; a channel list, guide or line names none), mode 0, offset 0, online and player
 * control type -1 (the controls that the type calls for; 0 keeps live controls, as a start-over
 * does).
 */
public abstract class PlayerParams {

    public static Builder builder() {
        Builder builder = new PlayerParamsValue.PlayerParamsBuilder()
                .setMode(0)
                .setOffset(0)
                .setIsOffline(false)
                .setPlayerControlType(-1);
        HorizonConfig config = HorizonConfig.getInstance();
        return config == null ? builder : builder.setAssetType(config.getVideoAssetType());
    }

    public abstract int getType();

    @Nullable
    public abstract ItemDescription getItemDescription();

    public abstract String getId();

    public abstract VideoAssetType getAssetType();

    public abstract int getMode();

    public abstract long getOffset();

    public abstract boolean getIsOffline();

    public abstract int getPlayerControlType();

    @Nullable
    public abstract String getExtraId();

    @Nullable
    public abstract String getOpenedFrom();

    @Nullable
    public abstract String getCpeId();

    public abstract static class Builder {

        public abstract Builder setType(int type);

        public abstract Builder setItemDescription(@Nullable ItemDescription itemDescription);

        public abstract Builder setId(String id);

        public abstract Builder setAssetType(VideoAssetType assetType);

        public abstract Builder setMode(int mode);

        public abstract Builder setOffset(long offset);

        abstract long requireOffset();

        public abstract Builder setIsOffline(boolean isOffline);

        public abstract Builder setPlayerControlType(int playerControlType);

        public abstract Builder setExtraId(@Nullable String extraId);

        public abstract Builder setOpenedFrom(@Nullable String openedFrom);

        public abstract Builder setCpeId(@Nullable String cpeId);

        public abstract PlayerParams build();
    }
}
