/*
 * Holds one fixed set of values describing a playback session: linear and replay flags, media
 * group, item, program, station, studio and provider ids and names, listing, playback and download
 * state, output type, parent id, where it was opened from, and a duration. Instances come only
 * from PlayerTrackingBundleValueBuilder, whose build() requires isLinear, isReplay, outputType and
 * duration and leaves the other sixteen values optional. equals, hashCode and toString all walk
 * the same twenty fields in the same order, so bundles built from equal inputs compare equal and
 * hash alike.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.playback;

import androidx.annotation.Nullable;

final class PlayerTrackingBundleValue extends PlayerTrackingBundle {

	/**
	 * The two flags are primitives because the builder requires both. A built bundle therefore
	 * always has an explicit true or false, never an unset value.
	 */
	private final boolean isLinear;
	private final boolean isReplay;
	@Nullable
	private final String mediaGroupId;
	@Nullable
	private final String programTitle;
	@Nullable
	private final String mediaItemId;
	@Nullable
	private final String secondaryTitle;
	@Nullable
	private final String providerId;
	@Nullable
	private final String mediaGroupName;
	@Nullable
	private final String mediaItemName;
	@Nullable
	private final String stationId;
	@Nullable
	private final String stationTitle;
	@Nullable
	private final String studioName;
	@Nullable
	private final String listingId;
	@Nullable
	private final String playbackState;
	/**
	 * Never null once built, because setOutputType throws on null and build() reports it when
	 * unset; equals and hashCode call its methods without a null guard.
	 */
	private final String outputType;
	@Nullable
	private final String programId;
	@Nullable
	private final String parentId;
	@Nullable
	private final String downloadState;
	@Nullable
	private final String openedFrom;
	/**
	 * Required primitive, backed in the builder by a boxed Long so that "never set" can be
	 * detected.
	 */
	private final long duration;

	/**
	 * Called only from the builder's build(), after the required values are checked; it stores
	 * each argument as given.
	 */
	private PlayerTrackingBundleValue(boolean isLinear, boolean isReplay, @Nullable String mediaGroupId, @Nullable String programTitle, @Nullable String mediaItemId, @Nullable String secondaryTitle, @Nullable String providerId, @Nullable String mediaGroupName, @Nullable String mediaItemName, @Nullable String stationId, @Nullable String stationTitle, @Nullable String studioName, @Nullable String listingId, @Nullable String playbackState, String outputType, @Nullable String programId, @Nullable String parentId, @Nullable String downloadState, @Nullable String openedFrom, long duration) {
		this.isLinear = isLinear;
		this.isReplay = isReplay;
		this.mediaGroupId = mediaGroupId;
		this.programTitle = programTitle;
		this.mediaItemId = mediaItemId;
		this.secondaryTitle = secondaryTitle;
		this.providerId = providerId;
		this.mediaGroupName = mediaGroupName;
		this.mediaItemName = mediaItemName;
		this.stationId = stationId;
		this.stationTitle = stationTitle;
		this.studioName = studioName;
		this.listingId = listingId;
		this.playbackState = playbackState;
		this.outputType = outputType;
		this.programId = programId;
		this.parentId = parentId;
		this.downloadState = downloadState;
		this.openedFrom = openedFrom;
		this.duration = duration;
	}

	@Override
	public boolean getIsLinear() {
		return isLinear;
	}

	@Override
	public boolean getIsReplay() {
		return isReplay;
	}

	@Nullable
	@Override
	public String getMediaGroupId() {
		return mediaGroupId;
	}

	@Nullable
	@Override
	public String getProgramTitle() {
		return programTitle;
	}

	@Nullable
	@Override
	public String getMediaItemId() {
		return mediaItemId;
	}

	@Nullable
	@Override
	public String getSecondaryTitle() {
		return secondaryTitle;
	}

	@Nullable
	@Override
	public String getProviderId() {
		return providerId;
	}

	@Nullable
	@Override
	public String getMediaGroupName() {
		return mediaGroupName;
	}

	@Nullable
	@Override
	public String getMediaItemName() {
		return mediaItemName;
	}

	@Nullable
	@Override
	public String getStationId() {
		return stationId;
	}

	@Nullable
	@Override
	public String getStationTitle() {
		return stationTitle;
	}

	@Nullable
	@Override
	public String getStudioName() {
		return studioName;
	}

	@Nullable
	@Override
	public String getListingId() {
		return listingId;
	}

	@Nullable
	@Override
	public String getPlaybackState() {
		return playbackState;
	}

	@Override
	public String getOutputType() {
		return outputType;
	}

	@Nullable
	@Override
	public String getProgramId() {
		return programId;
	}

	@Nullable
	@Override
	public String getParentId() {
		return parentId;
	}

	@Nullable
	@Override
	public String getDownloadState() {
		return downloadState;
	}

	@Nullable
	@Override
	public String getOpenedFrom() {
		return openedFrom;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	/**
	 * Labels the output with the PlayerTrackingBundle type name and prints absent optional values
	 * as "null"; flags and duration print as plain numbers and booleans.
	 */
	@Override
	public String toString() {
		return "PlayerTrackingBundle{" +
				"isLinear=" + isLinear + ", " +
				"isReplay=" + isReplay + ", " +
				"mediaGroupId=" + mediaGroupId + ", " +
				"programTitle=" + programTitle + ", " +
				"mediaItemId=" + mediaItemId + ", " +
				"secondaryTitle=" + secondaryTitle + ", " +
				"providerId=" + providerId + ", " +
				"mediaGroupName=" + mediaGroupName + ", " +
				"mediaItemName=" + mediaItemName + ", " +
				"stationId=" + stationId + ", " +
				"stationTitle=" + stationTitle + ", " +
				"studioName=" + studioName + ", " +
				"listingId=" + listingId + ", " +
				"playbackState=" + playbackState + ", " +
				"outputType=" + outputType + ", " +
				"programId=" + programId + ", " +
				"parentId=" + parentId + ", " +
				"downloadState=" + downloadState + ", " +
				"openedFrom=" + openedFrom + ", " +
				"duration=" + duration +
				"}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any PlayerTrackingBundle implementation and reads the other side only through
		// its getters, so matching depends on values rather than on the concrete class.
		if (o instanceof PlayerTrackingBundle) {
			PlayerTrackingBundle that = (PlayerTrackingBundle) o;
			// Primitives are compared with ==. Nullable strings match only when both are null or
			// equals() agrees. outputType is compared directly because the builder guarantees it
			// is present. The && chain stops at the first field that differs.
			return (this.isLinear == that.getIsLinear())
					&& (this.isReplay == that.getIsReplay())
					&& (this.mediaGroupId == null ? that.getMediaGroupId() == null : this.mediaGroupId.equals(that.getMediaGroupId()))
					&& (this.programTitle == null ? that.getProgramTitle() == null : this.programTitle.equals(that.getProgramTitle()))
					&& (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
					&& (this.secondaryTitle == null ? that.getSecondaryTitle() == null : this.secondaryTitle.equals(that.getSecondaryTitle()))
					&& (this.providerId == null ? that.getProviderId() == null : this.providerId.equals(that.getProviderId()))
					&& (this.mediaGroupName == null ? that.getMediaGroupName() == null : this.mediaGroupName.equals(that.getMediaGroupName()))
					&& (this.mediaItemName == null ? that.getMediaItemName() == null : this.mediaItemName.equals(that.getMediaItemName()))
					&& (this.stationId == null ? that.getStationId() == null : this.stationId.equals(that.getStationId()))
					&& (this.stationTitle == null ? that.getStationTitle() == null : this.stationTitle.equals(that.getStationTitle()))
					&& (this.studioName == null ? that.getStudioName() == null : this.studioName.equals(that.getStudioName()))
					&& (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
					&& (this.playbackState == null ? that.getPlaybackState() == null : this.playbackState.equals(that.getPlaybackState()))
					&& (this.outputType.equals(that.getOutputType()))
					&& (this.programId == null ? that.getProgramId() == null : this.programId.equals(that.getProgramId()))
					&& (this.parentId == null ? that.getParentId() == null : this.parentId.equals(that.getParentId()))
					&& (this.downloadState == null ? that.getDownloadState() == null : this.downloadState.equals(that.getDownloadState()))
					&& (this.openedFrom == null ? that.getOpenedFrom() == null : this.openedFrom.equals(that.getOpenedFrom()))
					&& (this.duration == that.getDuration());
		}
		return false;
	}

	/**
	 * Builds the hash the same way as the other value types in this package: start at 1, and for
	 * each field in equals order multiply by 1000003, then XOR in the field's hash, with null
	 * giving 0. Overflow wraps silently, and equal bundles still hash equal.
	 */
	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		// 1231 for true and 1237 for false are the values Boolean.hashCode uses, so the flags mix
		// in the same way a boxed Boolean would.
		h ^= (isLinear) ? 1231 : 1237;
		h *= 1000003;
		h ^= (isReplay) ? 1231 : 1237;
		h *= 1000003;
		h ^= (mediaGroupId == null) ? 0 : this.mediaGroupId.hashCode();
		h *= 1000003;
		h ^= (programTitle == null) ? 0 : this.programTitle.hashCode();
		h *= 1000003;
		h ^= (mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
		h *= 1000003;
		h ^= (secondaryTitle == null) ? 0 : this.secondaryTitle.hashCode();
		h *= 1000003;
		h ^= (providerId == null) ? 0 : this.providerId.hashCode();
		h *= 1000003;
		h ^= (mediaGroupName == null) ? 0 : this.mediaGroupName.hashCode();
		h *= 1000003;
		h ^= (mediaItemName == null) ? 0 : this.mediaItemName.hashCode();
		h *= 1000003;
		h ^= (stationId == null) ? 0 : this.stationId.hashCode();
		h *= 1000003;
		h ^= (stationTitle == null) ? 0 : this.stationTitle.hashCode();
		h *= 1000003;
		h ^= (studioName == null) ? 0 : this.studioName.hashCode();
		h *= 1000003;
		h ^= (listingId == null) ? 0 : this.listingId.hashCode();
		h *= 1000003;
		h ^= (playbackState == null) ? 0 : this.playbackState.hashCode();
		h *= 1000003;
		h ^= (outputType.hashCode());
		h *= 1000003;
		h ^= (programId == null) ? 0 : this.programId.hashCode();
		h *= 1000003;
		h ^= (parentId == null) ? 0 : this.parentId.hashCode();
		h *= 1000003;
		h ^= (downloadState == null) ? 0 : this.downloadState.hashCode();
		h *= 1000003;
		h ^= (openedFrom == null) ? 0 : this.openedFrom.hashCode();
		h *= 1000003;
		// XORs the high 32 bits of duration onto the low 32, and the compound ^= keeps only the
		// low int. A duration of 90000 has a zero high half, so it contributes 90000.
		h ^= (((duration) >>> 32) ^ (duration));
		return h;
	}

	/**
	 * A mutable collector whose setters each return this for chaining. build() may be called
	 * repeatedly, and each call snapshots the current values into a new immutable bundle.
	 */
	static final class PlayerTrackingBundleValueBuilder extends Builder {

		@Override
		public Builder setDownloadState(@Nullable String downloadState) {
			this.downloadState = downloadState;
			return this;
		}

		/**
		 * Stores the primitive as a non-null Long, which is what build() checks to decide whether
		 * duration was supplied.
		 */
		@Override
		public Builder setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		/**
		 * Boxing into the Boolean field marks the flag as set even when the value is false, so
		 * build() will not report it as missing.
		 */
		@Override
		public Builder setIsLinear(boolean isLinear) {
			this.isLinear = isLinear;
			return this;
		}

		@Override
		public Builder setIsReplay(boolean isReplay) {
			this.isReplay = isReplay;
			return this;
		}

		@Override
		public Builder setListingId(@Nullable String listingId) {
			this.listingId = listingId;
			return this;
		}

		@Override
		public Builder setMediaGroupId(@Nullable String mediaGroupId) {
			this.mediaGroupId = mediaGroupId;
			return this;
		}

		@Override
		public Builder setMediaGroupName(@Nullable String mediaGroupName) {
			this.mediaGroupName = mediaGroupName;
			return this;
		}

		@Override
		public Builder setMediaItemId(@Nullable String mediaItemId) {
			this.mediaItemId = mediaItemId;
			return this;
		}

		@Override
		public Builder setMediaItemName(@Nullable String mediaItemName) {
			this.mediaItemName = mediaItemName;
			return this;
		}

		@Override
		public Builder setOpenedFrom(@Nullable String openedFrom) {
			this.openedFrom = openedFrom;
			return this;
		}

		@Override
		public Builder setOutputType(String outputType) {
			// Rejects null immediately, so a missing output type surfaces at the call that passed
			// it.
			if (outputType == null) {
				throw new NullPointerException("Null outputType");
			}
			this.outputType = outputType;
			return this;
		}

		@Override
		public Builder setParentId(@Nullable String parentId) {
			this.parentId = parentId;
			return this;
		}

		@Override
		public Builder setPlaybackState(@Nullable String playbackState) {
			this.playbackState = playbackState;
			return this;
		}

		@Override
		public Builder setProgramId(@Nullable String programId) {
			this.programId = programId;
			return this;
		}

		@Override
		public Builder setProgramTitle(@Nullable String programTitle) {
			this.programTitle = programTitle;
			return this;
		}

		@Override
		public Builder setProviderId(@Nullable String providerId) {
			this.providerId = providerId;
			return this;
		}

		@Override
		public Builder setSecondaryTitle(@Nullable String secondaryTitle) {
			this.secondaryTitle = secondaryTitle;
			return this;
		}

		@Override
		public Builder setStationId(@Nullable String stationId) {
			this.stationId = stationId;
			return this;
		}

		@Override
		public Builder setStationTitle(@Nullable String stationTitle) {
			this.stationTitle = stationTitle;
			return this;
		}

		@Override
		public Builder setStudioName(@Nullable String studioName) {
			this.studioName = studioName;
			return this;
		}

		/**
		 * Boxed Booleans, unlike the value's primitives, so null can mean "not yet set"; build()
		 * depends on this distinction.
		 */
		private Boolean isLinear;
		private Boolean isReplay;
		@Nullable
		private String mediaGroupId;
		@Nullable
		private String programTitle;
		@Nullable
		private String mediaItemId;
		@Nullable
		private String secondaryTitle;
		@Nullable
		private String providerId;
		@Nullable
		private String mediaGroupName;
		@Nullable
		private String mediaItemName;
		@Nullable
		private String stationId;
		@Nullable
		private String stationTitle;
		@Nullable
		private String studioName;
		@Nullable
		private String listingId;
		@Nullable
		private String playbackState;
		private String outputType;
		@Nullable
		private String programId;
		@Nullable
		private String parentId;
		@Nullable
		private String downloadState;
		@Nullable
		private String openedFrom;
		/**
		 * Null until setDuration is called, including when 0 is wanted; 0 must be set explicitly
		 * to count as supplied.
		 */
		private Long duration;

		@Override
		public PlayerTrackingBundle build() {
			// Appends each missing required name with a leading space and throws once for all of
			// them. If only isReplay and duration were left unset, the message reads "Missing
			// required properties: isReplay duration".
			String missing = "";
			if (this.isLinear == null) {
				missing += " isLinear";
			}
			if (this.isReplay == null) {
				missing += " isReplay";
			}
			if (this.outputType == null) {
				missing += " outputType";
			}
			if (this.duration == null) {
				missing += " duration";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// The Boolean and Long fields are unboxed into the constructor's primitives; the
			// checks above ensure none of them is null here.
			return new PlayerTrackingBundleValue(
					this.isLinear,
					this.isReplay,
					this.mediaGroupId,
					this.programTitle,
					this.mediaItemId,
					this.secondaryTitle,
					this.providerId,
					this.mediaGroupName,
					this.mediaItemName,
					this.stationId,
					this.stationTitle,
					this.studioName,
					this.listingId,
					this.playbackState,
					this.outputType,
					this.programId,
					this.parentId,
					this.downloadState,
					this.openedFrom,
					this.duration);
		}

	}
}
