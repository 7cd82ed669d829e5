/*
 * Holds the identifiers of a recording to play: a media item id, a listing id, a recording id and
 * an optional offset, every one of them allowed to be null. The nested builder fills them in
 * through chained setters and hands them to AutoValue_PlaybackRecording without any required-field
 * check. Equality, hashing and the string form cover all four properties.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Declared abstract with non-final equals, hashCode and toString, so a subclass may override them.
 */
abstract class PlaybackRecordingValue extends PlaybackRecording {

	private final String mediaItemId;
	private final String listingId;
	private final String ndvrRecordingId;
	private final Long vodOffset;

	PlaybackRecordingValue(@Nullable String mediaItemId, @Nullable String listingId, @Nullable String ndvrRecordingId, @Nullable Long vodOffset) {
		this.mediaItemId = mediaItemId;
		this.listingId = listingId;
		this.ndvrRecordingId = ndvrRecordingId;
		this.vodOffset = vodOffset;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any PlaybackRecording and compares through its getters; every property is
		// nullable, so each one matches when both sides are null or equals says so.
		if (o instanceof PlaybackRecording) {
			PlaybackRecording that = (PlaybackRecording) o;
			return (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
					&& (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
					&& (this.ndvrRecordingId == null ? that.getNdvrRecordingId() == null : this.ndvrRecordingId.equals(that.getNdvrRecordingId()))
					&& (this.vodOffset == null ? that.getVodOffset() == null : this.vodOffset.equals(that.getVodOffset()));
		}
		return false;
	}

	@SerializedName("listingId")
	@Override
	@Nullable
	public String getListingId() {
		return listingId;
	}

	@SerializedName("mediaItemId")
	@Override
	@Nullable
	public String getMediaItemId() {
		return mediaItemId;
	}

	/**
	 * The annotation gives this property the name "recordingId", which differs from the getter and
	 * field name ndvrRecordingId.
	 */
	@SerializedName("recordingId")
	@Override
	@Nullable
	public String getNdvrRecordingId() {
		return ndvrRecordingId;
	}

	@SerializedName("vodOffset")
	@Override
	@Nullable
	public Long getVodOffset() {
		return vodOffset;
	}

	@Override
	public int hashCode() {
		// Every property may be null and contributes 0 when it is; otherwise h is multiplied by
		// 1000003 and XORed with the property's hash, in declaration order.
		int h = 1;
		h *= 1000003;
		h ^= (mediaItemId == null) ? 0 : mediaItemId.hashCode();
		h *= 1000003;
		h ^= (listingId == null) ? 0 : listingId.hashCode();
		h *= 1000003;
		h ^= (ndvrRecordingId == null) ? 0 : ndvrRecordingId.hashCode();
		h *= 1000003;
		h ^= (vodOffset == null) ? 0 : vodOffset.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "PlaybackRecording{"
				+ "mediaItemId=" + mediaItemId
				+ ", listingId=" + listingId
				+ ", ndvrRecordingId=" + ndvrRecordingId
				+ ", vodOffset=" + vodOffset
				+ "}";
	}

	static final class RecordingBuilder extends PlaybackRecording.Builder {
		private String mediaItemId;
		private String listingId;
		private String ndvrRecordingId;
		private Long vodOffset;

		RecordingBuilder() {
		}

		@Override
		public final PlaybackRecording.Builder setMediaItemId(@Nullable String mediaItemId) {
			this.mediaItemId = mediaItemId;
			return this;
		}

		@Override
		public final PlaybackRecording.Builder setListingId(@Nullable String listingId) {
			this.listingId = listingId;
			return this;
		}

		@Override
		public final PlaybackRecording.Builder setNdvrRecordingId(@Nullable String ndvrRecordingId) {
			this.ndvrRecordingId = ndvrRecordingId;
			return this;
		}

		@Override
		public final PlaybackRecording.Builder setVodOffset(@Nullable Long vodOffset) {
			this.vodOffset = vodOffset;
			return this;
		}

		@Override
		public final PlaybackRecording build() {
			// No property is required, so a builder with nothing set still builds, giving a
			// recording whose four values are all null.
			return new AutoValue_PlaybackRecording(mediaItemId, listingId, ndvrRecordingId, vodOffset);
		}

	}

}
