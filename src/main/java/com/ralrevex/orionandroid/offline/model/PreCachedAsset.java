/*
 * Holds a pre-cached asset as a Parcelable record. It adds these fields on top of BaseAsset: type,
 * media type, asset type string, protection key, expiration params, content locators, a mutable
 * fail reason and a playlist URL. Instances come from the Builder, a copy Builder seeded from an
 * existing asset, or a Parcel; the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, after the BaseAsset part. toPlaybackItem turns the asset into a
 * PlaybackItem with an inline video model that reads these fields when called. Equality and
 * hashing use only the asset id.
 */
package com.ralrevex.orionandroid.offline.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.offline.ExpirationParams;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.Type;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.PlaybackItem;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PreCachedAsset extends BaseAsset {

    /**
     * Recreates instances through the private Parcel constructor, so parcelled assets keep their
     * fail reason and playlist URL.
     */
    public static final Parcelable.Creator<PreCachedAsset> CREATOR = new Parcelable.Creator<PreCachedAsset>() {
        @Override
        public PreCachedAsset createFromParcel(Parcel in) {
            return new PreCachedAsset(in);
        }

        @Override
        public PreCachedAsset[] newArray(int size) {
            return new PreCachedAsset[size];
        }
    };

    /**
     * May be null; written to a Parcel as the enum ordinal, with -1 for null.
     */
    private final Type mType;
    private final String mMediaType;
    private final String mAssetType;
    private final String mProtectionKey;
    private final ExpirationParams mExpirationParams;
    private final String mContentLocator;
    private final String mLiveContentLocator;

    /**
     * Holds one of the FailReason values; it is the only field here with a setter and is carried
     * through parcelling.
     */
    private int mFailReason;
    /**
     * Read by the inline video model's getStream; in this class it is assigned only when reading
     * from a Parcel.
     */
    private String mPlaylistUrl;

    private PreCachedAsset(Parcel in) {
        // BaseAsset's fields are read first, matching super.writeToParcel running first in
        // writeToParcel.
        super(in);
        int tmpType = in.readInt();
        // The stored int indexes Type.values(), so reordering or inserting Type constants changes
        // how parcels written earlier decode.
        mType = tmpType == -1 ? null : Type.values()[tmpType];
        mMediaType = in.readString();
        mAssetType = in.readString();
        mProtectionKey = in.readString();
        mExpirationParams = (ExpirationParams) in.readSerializable();
        mFailReason = in.readInt();
        mPlaylistUrl = in.readString();
        mContentLocator = in.readString();
        mLiveContentLocator = in.readString();
    }

    private PreCachedAsset(Builder builder) {
        super(builder.mAssetId, builder.mMetaData, builder.mUrl);
        mType = builder.mType;
        mMediaType = builder.mMediaType;
        mAssetType = builder.mAssetType;
        mExpirationParams = builder.mExpirationParams;
        mProtectionKey = builder.mProtectionKey;
        mContentLocator = builder.mContentLocator;
        mLiveContentLocator = builder.mLiveContentLocator;
        // The builder's max downloads is handed to BaseAsset through its setter, not the super
        // constructor.
        setMaxDownloadsPerAsset(builder.mMaxDownloadsPerAsset);
    }

    /**
     * Matches the stored asset type string against each VideoAssetType value, ignoring case; when
     * nothing matches, the configured video asset type is returned instead.
     */
    private VideoAssetType getEnum(@Nullable String assetType) {
        for (VideoAssetType videoAssetType : VideoAssetType.values()) {
            if (StringUtil.isEqualsIgnoreCase(assetType, videoAssetType.getValue())) {
                return videoAssetType;
            }
        }
        return HorizonConfig.getInstance().getVideoAssetType();
    }

    /**
     * The video model reads mContentLocator, mProtectionKey and mPlaylistUrl each time it is
     * called rather than copying them, and returns null for the close-session URL and content
     * type. A replay fills the listing id with the asset id and leaves the media item id empty;
     * any other type does the reverse.
     */
    private IPlaybackItem toPlaybackItem(long startPosition) {
        boolean isReplay = isReplay();
        return PlaybackItem.builder()
                           .setVideoModel(new IVideoModel() {
                               @Nullable
                               @Override
                               public String getClosePlaybackSessionUrl() {
                                   return null;
                               }

                               @Override
                               public MediaType getContentType() {
                                   return null;
                               }

                               @Nullable
                               @Override
                               public String getContentLocator() {
                                   // An empty content locator falls back to the live content
                                   // locator.
                                   return StringUtil.isEmpty(mContentLocator) ? mLiveContentLocator : mContentLocator;
                               }

                               @Nullable
                               @Override
                               public String getProtection() {
                                   return mProtectionKey;
                               }

                               @Override
                               public String getStream() {
                                   return mPlaylistUrl;
                               }
                           })
                           .setAssetType(getEnum(mAssetType))
                           .setStartPosition(startPosition)
                           .setAssetId(getId())
                           .setMediaItemId(isReplay ? "" : getId())
                           .setListingId(isReplay ? getId() : "")
                           .setPermissionModel(IPermissionModel.Impl.getEntitledBuilder().build())
                           .build();
    }

    /**
     * Requires the exact same class, so a BaseAsset subclass with the same id is never equal; this
     * matches hashCode, which also uses only the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IBaseAssetItem that = (IBaseAssetItem) o;
        return getId().equals(that.getId());
    }

    public String getAssetType() {
        return mAssetType;
    }

    public ExpirationParams getExpirationParams() {
        return mExpirationParams;
    }

    public int getFailReason() {
        return mFailReason;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public int getPlaybackType() {
        Type type = getType();
        // ON_DEMAND and MY_PRIME give 4; every other type, null included, gives 1.
        return type == Type.ON_DEMAND || type == Type.MY_PRIME ? 4 : 1;
    }

    public String getProtectionKey() {
        return mProtectionKey;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public boolean isReplay() {
        // A null type is not a replay.
        return getType() == Type.REPLAY;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public void setFailReason(int failReason) {
        mFailReason = failReason;
    }

    public IPlaybackItem toPlaybackItem() {
        // Always starts playback at position 0.
        return toPlaybackItem(0L);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Field order here must mirror the Parcel constructor; adding a field means changing both
        // in the same place in the sequence.
        dest.writeInt(mType == null ? -1 : mType.ordinal());
        dest.writeString(mMediaType);
        dest.writeString(mAssetType);
        dest.writeString(mProtectionKey);
        dest.writeSerializable(mExpirationParams);
        dest.writeInt(mFailReason);
        dest.writeString(mPlaylistUrl);
        dest.writeString(mContentLocator);
        dest.writeString(mLiveContentLocator);
    }

    /**
     * Restricts the fail reason to these three ints at compile time only, since the annotation is
     * not kept at runtime.
     */
    @IntDef({FailReason.NO_FAIL, FailReason.FAILED_BY_PIN, FailReason.FAILED_BY_DEVICE_REGISTRATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FailReason {
        int NO_FAIL = 0;
        int FAILED_BY_PIN = 1;
        int FAILED_BY_DEVICE_REGISTRATION = 2;
    }

    public static class Builder {

        /**
         * Read from config when the builder is created and never set, so every built asset gets
         * the configured asset type, copies included.
         */
        private final String mAssetType = HorizonConfig.getInstance().getVideoAssetType().getValue();

        private String mAssetId;
        private String mUrl;
        private String mProtectionKey;
        private Type mType;
        private String mMetaData;
        private String mMediaType;
        private ExpirationParams mExpirationParams;
        private int mMaxDownloadsPerAsset;
        private String mContentLocator;
        private String mLiveContentLocator;

        public Builder() {
        }

        /**
         * Copies id, URL, protection key, type, metadata, media type, expiration and both
         * locators. Max downloads starts at 0 and the asset type comes from config, not from the
         * source asset.
         */
        public Builder(PreCachedAsset preCachedAsset) {
            mAssetId = preCachedAsset.getId();
            mUrl = preCachedAsset.getUrl();
            mProtectionKey = preCachedAsset.getProtectionKey();
            mType = preCachedAsset.getType();
            mMetaData = preCachedAsset.getHgoMetadata();
            mMediaType = preCachedAsset.getMediaType();
            mExpirationParams = preCachedAsset.getExpirationParams();
            mContentLocator = preCachedAsset.mContentLocator;
            mLiveContentLocator = preCachedAsset.mLiveContentLocator;
        }

        public PreCachedAsset build() {
            return new PreCachedAsset(this);
        }

        public Builder setAssetId(String assetId) {
            mAssetId = assetId;
            return this;
        }

        public Builder setContentLocator(String contentLocator) {
            mContentLocator = contentLocator;
            return this;
        }

        public Builder setExpirationParams(ExpirationParams expirationParams) {
            mExpirationParams = expirationParams;
            return this;
        }

        public Builder setLiveContentLocator(String liveContentLocator) {
            mLiveContentLocator = liveContentLocator;
            return this;
        }

        public Builder setMaxDownloadsPerAsset(int maxDownloadsPerAsset) {
            mMaxDownloadsPerAsset = maxDownloadsPerAsset;
            return this;
        }

        public Builder setMediaType(String mediaType) {
            mMediaType = mediaType;
            return this;
        }

        public Builder setMetaData(String metaData) {
            mMetaData = metaData;
            return this;
        }

        public Builder setProtectionKey(String protectionKey) {
            mProtectionKey = protectionKey;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }
    }
}
