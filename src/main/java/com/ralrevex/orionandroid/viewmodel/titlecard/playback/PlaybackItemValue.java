/*
 * Holds one fixed set of playback inputs behind the PlaybackItem getters: channel, asset, media
 * item, listing, recording and cpe ids, a video model, start and padding times, a convivaModel, a
 * permission model, an asset type, a DRM scheme and a parental rating description. Instances come
 * only from PlaybackItemValueBuilder. Callers chain setters, then call build(), which checks that
 * post padding, permission model and asset type were supplied before calling the private
 * constructor. equals, hashCode and toString cover the same fifteen fields, so two items built
 * from equal inputs compare equal and hash alike.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

final class PlaybackItemValue extends PlaybackItem {

	@Nullable
	private final String channelId;
	@Nullable
	private final String assetId;
	@Nullable
	private final String mediaItemId;
	@Nullable
	private final String listingId;
	@Nullable
	private final String ndvrRecordingId;
	@Nullable
	private final String cpeId;
	@Nullable
	private final IVideoModel videoModel;
	/**
	 * Boxed so that "not supplied" (null) stays distinct from a start position of 0.
	 */
	@Nullable
	private final Long startPosition;
	@Nullable
	private final Long stationPaddingMillis;
	/**
	 * Primitive because it is required: build() refuses to run until the builder's boxed copy has
	 * been set, so no null can reach here.
	 */
	private final long postPaddingMillis;
	@Nullable
	private final IBaseConvivaModel convivaModel;
	/**
	 * Never null once built, because both the builder setter and build() reject null; equals and
	 * hashCode rely on this and call its methods without a null guard.
	 */
	private final IPermissionModel permissionModel;
	/**
	 * Never null for the same reason as permissionModel: the setter throws on null and build()
	 * reports it when unset.
	 */
	private final VideoAssetType assetType;
	@Nullable
	private final String drmScheme;
	@Nullable
	private final ParentalRatingDescription parentalRatingDescription;

	/**
	 * Reached only from PlaybackItemValueBuilder.build(), which has already checked the required
	 * values; it stores each reference as given.
	 */
	private PlaybackItemValue(@Nullable String channelId, @Nullable String assetId, @Nullable String mediaItemId, @Nullable String listingId, @Nullable String ndvrRecordingId, @Nullable String cpeId, @Nullable IVideoModel videoModel, @Nullable Long startPosition, @Nullable Long stationPaddingMillis, long postPaddingMillis, @Nullable IBaseConvivaModel convivaModel, IPermissionModel permissionModel, VideoAssetType assetType, @Nullable String drmScheme, @Nullable ParentalRatingDescription parentalRatingDescription) {
		this.channelId = channelId;
		this.assetId = assetId;
		this.mediaItemId = mediaItemId;
		this.listingId = listingId;
		this.ndvrRecordingId = ndvrRecordingId;
		this.cpeId = cpeId;
		this.videoModel = videoModel;
		this.startPosition = startPosition;
		this.stationPaddingMillis = stationPaddingMillis;
		this.postPaddingMillis = postPaddingMillis;
		this.convivaModel = convivaModel;
		this.permissionModel = permissionModel;
		this.assetType = assetType;
		this.drmScheme = drmScheme;
		this.parentalRatingDescription = parentalRatingDescription;
	}

	@Nullable
	@Override
	public String getChannelId() {
		return channelId;
	}

	@Nullable
	@Override
	public String getAssetId() {
		return assetId;
	}

	@Nullable
	@Override
	public String getMediaItemId() {
		return mediaItemId;
	}

	@Nullable
	@Override
	public String getListingId() {
		return listingId;
	}

	@Nullable
	@Override
	public String getNdvrRecordingId() {
		return ndvrRecordingId;
	}

	@Nullable
	@Override
	public String getCpeId() {
		return cpeId;
	}

	@Nullable
	@Override
	public IVideoModel getVideoModel() {
		return videoModel;
	}

	@Nullable
	@Override
	public Long getStartPosition() {
		return startPosition;
	}

	@Nullable
	@Override
	public Long getStationPaddingMillis() {
		return stationPaddingMillis;
	}

	@Override
	public long getPostPaddingMillis() {
		return postPaddingMillis;
	}

	@Nullable
	@Override
	public IBaseConvivaModel getConvivaModel() {
		return convivaModel;
	}

	/**
	 * The non-null promise holds because the builder rejects a null or unset permission model.
	 */
	@NonNull
	@Override
	public IPermissionModel getPermissionModel() {
		return permissionModel;
	}

	@Override
	public VideoAssetType getAssetType() {
		return assetType;
	}

	@Nullable
	@Override
	public String getDrmScheme() {
		return drmScheme;
	}

	@Nullable
	@Override
	public ParentalRatingDescription getParentalRatingDescription() {
		return parentalRatingDescription;
	}

	/**
	 * Labels the output with the PlaybackItem type name. Nested models print through their own
	 * toString, and absent values print as "null".
	 */
	@Override
	public String toString() {
		return "PlaybackItem{" +
				"channelId=" + channelId + ", " +
				"assetId=" + assetId + ", " +
				"mediaItemId=" + mediaItemId + ", " +
				"listingId=" + listingId + ", " +
				"ndvrRecordingId=" + ndvrRecordingId + ", " +
				"cpeId=" + cpeId + ", " +
				"videoModel=" + videoModel + ", " +
				"startPosition=" + startPosition + ", " +
				"stationPaddingMillis=" + stationPaddingMillis + ", " +
				"postPaddingMillis=" + postPaddingMillis + ", " +
				"convivaModel=" + convivaModel + ", " +
				"permissionModel=" + permissionModel + ", " +
				"assetType=" + assetType + ", " +
				"drmScheme=" + drmScheme + ", " +
				"parentalRatingDescription=" + parentalRatingDescription +
				"}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any PlaybackItem, not just this class, and reads the other side only through its
		// getters.
		if (o instanceof PlaybackItem) {
			PlaybackItem that = (PlaybackItem) o;
			// Each nullable field matches only when both are null or equals() agrees.
			// postPaddingMillis is compared with ==, and permissionModel and assetType are
			// dereferenced directly because the builder guarantees they are non-null.
			return (this.channelId == null ? that.getChannelId() == null : this.channelId.equals(that.getChannelId()))
					&& (this.assetId == null ? that.getAssetId() == null : this.assetId.equals(that.getAssetId()))
					&& (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
					&& (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
					&& (this.ndvrRecordingId == null ? that.getNdvrRecordingId() == null : this.ndvrRecordingId.equals(that.getNdvrRecordingId()))
					&& (this.cpeId == null ? that.getCpeId() == null : this.cpeId.equals(that.getCpeId()))
					&& (this.videoModel == null ? that.getVideoModel() == null : this.videoModel.equals(that.getVideoModel()))
					&& (this.startPosition == null ? that.getStartPosition() == null : this.startPosition.equals(that.getStartPosition()))
					&& (this.stationPaddingMillis == null ? that.getStationPaddingMillis() == null : this.stationPaddingMillis.equals(that.getStationPaddingMillis()))
					&& (this.postPaddingMillis == that.getPostPaddingMillis())
					&& (this.convivaModel == null ? that.getConvivaModel() == null : this.convivaModel.equals(that.getConvivaModel()))
					&& (this.permissionModel.equals(that.getPermissionModel()))
					&& (this.assetType.equals(that.getAssetType()))
					&& (this.drmScheme == null ? that.getDrmScheme() == null : this.drmScheme.equals(that.getDrmScheme()))
					&& (this.parentalRatingDescription == null ? that.getParentalRatingDescription() == null : this.parentalRatingDescription.equals(that.getParentalRatingDescription()));
		}
		return false;
	}

	/**
	 * Folds the fields in the same order equals checks them: multiply the running value by
	 * 1000003, then XOR in the field's hash, with null giving 0. int overflow simply wraps. Equal
	 * items therefore get equal hashes.
	 */
	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= (channelId == null) ? 0 : this.channelId.hashCode();
		h *= 1000003;
		h ^= (assetId == null) ? 0 : this.assetId.hashCode();
		h *= 1000003;
		h ^= (mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
		h *= 1000003;
		h ^= (listingId == null) ? 0 : this.listingId.hashCode();
		h *= 1000003;
		h ^= (ndvrRecordingId == null) ? 0 : this.ndvrRecordingId.hashCode();
		h *= 1000003;
		h ^= (cpeId == null) ? 0 : this.cpeId.hashCode();
		h *= 1000003;
		h ^= (videoModel == null) ? 0 : this.videoModel.hashCode();
		h *= 1000003;
		h ^= (startPosition == null) ? 0 : this.startPosition.hashCode();
		h *= 1000003;
		h ^= (stationPaddingMillis == null) ? 0 : this.stationPaddingMillis.hashCode();
		h *= 1000003;
		// Folds the 64-bit value into 32 bits by XOR-ing its high half onto its low half; the
		// compound ^= then narrows to int. For 5000 the high half is 0, so the field contributes
		// 5000, the same as Long.hashCode would give.
		h ^= (((postPaddingMillis) >>> 32) ^ (postPaddingMillis));
		h *= 1000003;
		h ^= (convivaModel == null) ? 0 : this.convivaModel.hashCode();
		h *= 1000003;
		h ^= (permissionModel.hashCode());
		h *= 1000003;
		h ^= (assetType.hashCode());
		h *= 1000003;
		h ^= (drmScheme == null) ? 0 : this.drmScheme.hashCode();
		h *= 1000003;
		h ^= (parentalRatingDescription == null) ? 0 : this.parentalRatingDescription.hashCode();
		return h;
	}

	/**
	 * A mutable collector whose setters each return this for chaining. Each build() call creates a
	 * new instance from the current values, and later setter calls do not change items already
	 * built, because the values are copied into final fields.
	 */
	static final class PlaybackItemValueBuilder extends Builder {

		@Override
		public Builder setAssetId(@Nullable String assetId) {
			this.assetId = assetId;
			return this;
		}

		@Override
		public Builder setAssetType(VideoAssetType assetType) {
			// Fails at set time, so a null asset type is reported where it was passed, not later
			// in build().
			if (assetType == null) {
				throw new NullPointerException("Null assetType");
			}
			this.assetType = assetType;
			return this;
		}

		@Override
		public Builder setChannelId(@Nullable String channelId) {
			this.channelId = channelId;
			return this;
		}

		@Override
		public Builder setConvivaModel(@Nullable IBaseConvivaModel convivaModel) {
			this.convivaModel = convivaModel;
			return this;
		}

		@Override
		public Builder setCpeId(@Nullable String cpeId) {
			this.cpeId = cpeId;
			return this;
		}

		@Override
		public Builder setDrmScheme(@Nullable String drmScheme) {
			this.drmScheme = drmScheme;
			return this;
		}

		@Override
		public Builder setListingId(@Nullable String listingId) {
			this.listingId = listingId;
			return this;
		}

		@Override
		public Builder setMediaItemId(@Nullable String mediaItemId) {
			this.mediaItemId = mediaItemId;
			return this;
		}

		@Override
		public Builder setNdvrRecordingId(@Nullable String ndvrRecordingId) {
			this.ndvrRecordingId = ndvrRecordingId;
			return this;
		}

		@Override
		public Builder setParentalRatingDescription(@Nullable ParentalRatingDescription parentalRatingDescription) {
			this.parentalRatingDescription = parentalRatingDescription;
			return this;
		}

		@Override
		public Builder setPermissionModel(IPermissionModel permissionModel) {
			// Same early rejection as setAssetType; build() separately catches the case where the
			// setter was never called.
			if (permissionModel == null) {
				throw new NullPointerException("Null permissionModel");
			}
			this.permissionModel = permissionModel;
			return this;
		}

		@Override
		public Builder setPostPaddingMillis(long postPaddingMillis) {
			// The primitive argument is boxed into the builder's Long field, which makes it
			// non-null and satisfies build()'s check.
			this.postPaddingMillis = postPaddingMillis;
			return this;
		}

		@Override
		public Builder setStartPosition(@Nullable Long startPosition) {
			this.startPosition = startPosition;
			return this;
		}

		@Override
		public Builder setStationPaddingMillis(@Nullable Long stationPaddingMillis) {
			this.stationPaddingMillis = stationPaddingMillis;
			return this;
		}

		@Override
		public Builder setVideoModel(@Nullable IVideoModel videoModel) {
			this.videoModel = videoModel;
			return this;
		}

		@Nullable
		private String channelId;
		@Nullable
		private String assetId;
		@Nullable
		private String mediaItemId;
		@Nullable
		private String listingId;
		@Nullable
		private String ndvrRecordingId;
		@Nullable
		private String cpeId;
		@Nullable
		private IVideoModel videoModel;
		@Nullable
		private Long startPosition;
		@Nullable
		private Long stationPaddingMillis;
		/**
		 * Boxed, unlike the matching value field, so null can mean "never set" and build() can
		 * detect it.
		 */
		private Long postPaddingMillis;
		@Nullable
		private IBaseConvivaModel convivaModel;
		private IPermissionModel permissionModel;
		private VideoAssetType assetType;
		@Nullable
		private String drmScheme;
		@Nullable
		private ParentalRatingDescription parentalRatingDescription;

		@Override
		public PlaybackItem build() {
			// Collects every missing required name before throwing, so one error lists all gaps.
			// For example, if neither postPaddingMillis nor assetType was set, the message is
			// "Missing required properties: postPaddingMillis assetType".
			String missing = "";
			if (this.postPaddingMillis == null) {
				missing += " postPaddingMillis";
			}
			if (this.permissionModel == null) {
				missing += " permissionModel";
			}
			if (this.assetType == null) {
				missing += " assetType";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// postPaddingMillis is unboxed here; the check above ensures it is not null at this
			// point.
			return new PlaybackItemValue(
					this.channelId,
					this.assetId,
					this.mediaItemId,
					this.listingId,
					this.ndvrRecordingId,
					this.cpeId,
					this.videoModel,
					this.startPosition,
					this.stationPaddingMillis,
					this.postPaddingMillis,
					this.convivaModel,
					this.permissionModel,
					this.assetType,
					this.drmScheme,
					this.parentalRatingDescription);
		}

	}
}
