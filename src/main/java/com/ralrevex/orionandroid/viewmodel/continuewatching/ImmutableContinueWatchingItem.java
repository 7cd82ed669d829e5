/*
 * Defines an immutable value object for one continue-watching entry, with twenty-five fields
 * covering ids, titles, series numbering, times, images and an optional rented item. Instances are
 * normally made by the nested builder, whose build method checks that every required field has
 * been set before calling the package-private constructor. toBuilder goes the other way: it loads
 * all fields of an existing item into a fresh builder, so a changed copy can be built without
 * touching the original. equals, hashCode and toString all cover the full field set, so two items
 * with identical values are interchangeable as map keys or in sets.
 */
package com.ralrevex.orionandroid.viewmodel.continuewatching;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem;

 final class ImmutableContinueWatchingItem extends ContinueWatchingItem {
	/**
	 * Fields marked NonNull rely on the builder's checks, because the constructor itself validates
	 * nothing.
	 */
	private final @NonNull String id;
	private final int type;
	private final @Nullable String mediaGroupId;
	private final boolean adult;
	private final @NonNull String provider;
	private final @NonNull String title;
	/**
	 * Boxed but required: equals and hashCode call methods on it directly, so a null here would
	 * throw a NullPointerException rather than compare.
	 */
	private final @NonNull Long latestBroadcastStartTime;
	private final @Nullable Long expirationDate;
	private final boolean replay;
	private final boolean series;
	private final @NonNull String secondaryTitle;
	private final @NonNull String seriesNumber;
	private final @NonNull String seriesEpisodeNumber;
	/**
	 * Stored as given with no range check; nothing in this class limits it to 0 through 100.
	 */
	private final int progressPercent;
	private final boolean available;
	private final @NonNull String poster;
	/**
	 * Comparison and hashing of this field delegate to the IRentedItem implementation's own equals
	 * and hashCode.
	 */
	private final @Nullable IRentedItem rentedItem;
	private final @Nullable String imageUrlPortrait;
	private final @Nullable String imageUrlLand;
	private final @Nullable Long startTime;
	private final @Nullable Long endTime;
	private final @Nullable String mediaItemId;
	private final @Nullable String listingId;
	private final @Nullable String recordingId;
	private final @Nullable String showName;

	/**
	 * Takes boxed Long values for the times, and stores every reference unchanged; a caller
	 * bypassing the builder must supply non-null values for the NonNull fields itself.
	 */
	ImmutableContinueWatchingItem(final String id, final int type, final String mediaGroupId,
								  final boolean adult, final String provider, final String title,
								  final Long latestBroadcastStartTime, final Long expirationDate,
								  final boolean replay, final boolean series, final String secondaryTitle,
								  final String seriesNumber, final String seriesEpisodeNumber,
								  final int progressPercent, final boolean available,
								  final String poster, final IRentedItem rentedItem,
								  final String imageUrlPortrait, final String imageUrlLand,
								  final Long startTime, final Long endTime, final String mediaItemId,
								  final String listingId, final String recordingId, final String showName) {
		this.id = id;
		this.type = type;
		this.mediaGroupId = mediaGroupId;
		this.adult = adult;
		this.provider = provider;
		this.title = title;
		this.latestBroadcastStartTime = latestBroadcastStartTime;
		this.expirationDate = expirationDate;
		this.replay = replay;
		this.series = series;
		this.secondaryTitle = secondaryTitle;
		this.seriesNumber = seriesNumber;
		this.seriesEpisodeNumber = seriesEpisodeNumber;
		this.progressPercent = progressPercent;
		this.available = available;
		this.poster = poster;
		this.rentedItem = rentedItem;
		this.imageUrlPortrait = imageUrlPortrait;
		this.imageUrlLand = imageUrlLand;
		this.startTime = startTime;
		this.endTime = endTime;
		this.mediaItemId = mediaItemId;
		this.listingId = listingId;
		this.recordingId = recordingId;
		this.showName = showName;
	}

	@NonNull
	@Override
	public final String getId() {
		return id;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Nullable
	@Override
	public final String getMediaGroupId() {
		return mediaGroupId;
	}

	@Override
	public final boolean isAdult() {
		return adult;
	}

	@NonNull
	@Override
	public final String getProvider() {
		return provider;
	}

	@NonNull
	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final Long getLatestBroadcastStartTime() {
		return latestBroadcastStartTime;
	}

	@Nullable
	@Override
	public final Long getExpirationDate() {
		return expirationDate;
	}

	@Override
	public final boolean isReplay() {
		return replay;
	}

	@Override
	public final boolean isSeries() {
		return series;
	}

	@NonNull
	@Override
	public final String getSecondaryTitle() {
		return secondaryTitle;
	}

	@NonNull
	@Override
	public final String getSeriesNumber() {
		return seriesNumber;
	}

	@NonNull
	@Override
	public final String getSeriesEpisodeNumber() {
		return seriesEpisodeNumber;
	}

	@Override
	public final int getProgressPercent() {
		return progressPercent;
	}

	@Override
	public final boolean isAvailable() {
		return available;
	}

	@NonNull
	@Override
	public final String getPoster() {
		return poster;
	}

	@Nullable
	@Override
	public final IRentedItem getRentedItem() {
		return rentedItem;
	}

	@Nullable
	@Override
	public final String getImageUrlPortrait() {
		return imageUrlPortrait;
	}

	@Nullable
	@Override
	public final String getImageUrlLand() {
		return imageUrlLand;
	}

	@Nullable
	@Override
	public final Long getStartTime() {
		return startTime;
	}

	@Nullable
	@Override
	public final Long getEndTime() {
		return endTime;
	}

	@Nullable
	@Override
	public final String getMediaItemId() {
		return mediaItemId;
	}

	@Nullable
	@Override
	public final String getListingId() {
		return listingId;
	}

	@Nullable
	@Override
	public final String getRecordingId() {
		return recordingId;
	}

	@Nullable
	@Override
	public final String getShowName() {
		return showName;
	}

	/**
	 * Returns a builder already holding every field of this item, so build succeeds at once and
	 * only the setters called afterwards change the copy.
	 */
	@Override
	public final ContinueWatchingItem.Builder toBuilder() {
		return new ImmutableContinueWatchingItemBuilder(this);
	}

	/**
	 * Accepts any ContinueWatchingItem, not only this class, and reads the other side through its
	 * getters, so field-by-field equality is what counts rather than the concrete type.
	 */
	@Override
	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		// instanceof is also false for null, so null falls through to return false without a
		// separate check.
		if (object instanceof ContinueWatchingItem) {
			ContinueWatchingItem that = (ContinueWatchingItem) object;
			// Required fields are compared with equals directly, while each nullable field treats
			// two nulls as equal and a null against a value as unequal.
			return this.id.equals(that.getId())
					&& this.type == that.getType()
					&& (this.mediaGroupId == null ? that.getMediaGroupId() == null : this.mediaGroupId.equals(that.getMediaGroupId()))
					&& this.adult == that.isAdult()
					&& this.provider.equals(that.getProvider())
					&& this.title.equals(that.getTitle())
					&& this.latestBroadcastStartTime.equals(that.getLatestBroadcastStartTime())
					&& (this.expirationDate == null ? that.getExpirationDate() == null : this.expirationDate.equals(that.getExpirationDate()))
					&& this.replay == that.isReplay()
					&& this.series == that.isSeries()
					&& this.secondaryTitle.equals(that.getSecondaryTitle())
					&& this.seriesNumber.equals(that.getSeriesNumber())
					&& this.seriesEpisodeNumber.equals(that.getSeriesEpisodeNumber())
					&& this.progressPercent == that.getProgressPercent()
					&& this.available == that.isAvailable()
					&& this.poster.equals(that.getPoster())
					&& (this.rentedItem == null ? that.getRentedItem() == null : this.rentedItem.equals(that.getRentedItem()))
					&& (this.imageUrlPortrait == null ? that.getImageUrlPortrait() == null : this.imageUrlPortrait.equals(that.getImageUrlPortrait()))
					&& (this.imageUrlLand == null ? that.getImageUrlLand() == null : this.imageUrlLand.equals(that.getImageUrlLand()))
					&& (this.startTime == null ? that.getStartTime() == null : this.startTime.equals(that.getStartTime()))
					&& (this.endTime == null ? that.getEndTime() == null : this.endTime.equals(that.getEndTime()))
					&& (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
					&& (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
					&& (this.recordingId == null ? that.getRecordingId() == null : this.recordingId.equals(that.getRecordingId()))
					&& (this.showName == null ? that.getShowName() == null : this.showName.equals(that.getShowName()));
		}
		return false;
	}

	/**
	 * Folds all twenty-five fields in the same order as equals, so equal items always get equal
	 * hashes; int overflow simply wraps.
	 */
	@Override
	public final int hashCode() {
		int hash = 1;
		// Each step multiplies the running value by 1000003 before XOR-ing in the next field, so
		// field order matters: swapping two string values between fields changes the result.
		hash *= 1000003;
		hash ^= this.id.hashCode();
		hash *= 1000003;
		// Ints such as type and progressPercent are XOR-ed in as their own value; for example,
		// type 2 flips only bit 1 of the current hash.
		hash ^= this.type;
		hash *= 1000003;
		// A null nullable field contributes 0, which still advances the hash because the multiply
		// step runs regardless.
		hash ^= (this.mediaGroupId == null) ? 0 : this.mediaGroupId.hashCode();
		hash *= 1000003;
		// 1231 for true and 1237 for false are the same values Boolean.hashCode uses, so each flag
		// always changes the hash in one of two distinct ways.
		hash ^= this.adult ? 1231 : 1237;
		hash *= 1000003;
		hash ^= this.provider.hashCode();
		hash *= 1000003;
		hash ^= this.title.hashCode();
		hash *= 1000003;
		hash ^= this.latestBroadcastStartTime.hashCode();
		hash *= 1000003;
		hash ^= (this.expirationDate == null) ? 0 : this.expirationDate.hashCode();
		hash *= 1000003;
		hash ^= this.replay ? 1231 : 1237;
		hash *= 1000003;
		hash ^= this.series ? 1231 : 1237;
		hash *= 1000003;
		hash ^= this.secondaryTitle.hashCode();
		hash *= 1000003;
		hash ^= this.seriesNumber.hashCode();
		hash *= 1000003;
		hash ^= this.seriesEpisodeNumber.hashCode();
		hash *= 1000003;
		hash ^= this.progressPercent;
		hash *= 1000003;
		hash ^= this.available ? 1231 : 1237;
		hash *= 1000003;
		hash ^= this.poster.hashCode();
		hash *= 1000003;
		hash ^= (this.rentedItem == null) ? 0 : this.rentedItem.hashCode();
		hash *= 1000003;
		hash ^= (this.imageUrlPortrait == null) ? 0 : this.imageUrlPortrait.hashCode();
		hash *= 1000003;
		hash ^= (this.imageUrlLand == null) ? 0 : this.imageUrlLand.hashCode();
		hash *= 1000003;
		hash ^= (this.startTime == null) ? 0 : this.startTime.hashCode();
		hash *= 1000003;
		hash ^= (this.endTime == null) ? 0 : this.endTime.hashCode();
		hash *= 1000003;
		hash ^= (this.mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
		hash *= 1000003;
		hash ^= (this.listingId == null) ? 0 : this.listingId.hashCode();
		hash *= 1000003;
		hash ^= (this.recordingId == null) ? 0 : this.recordingId.hashCode();
		hash *= 1000003;
		hash ^= (this.showName == null) ? 0 : this.showName.hashCode();
		return hash;
	}

	/**
	 * String concatenation prints null fields as the text null; the prefix is the base type name,
	 * not this class's name.
	 */
	@Override
	public final String toString() {
		return "ContinueWatchingItem{"
				+ "id=" + id + ", "
				+ "type=" + type + ", "
				+ "mediaGroupId=" + mediaGroupId + ", "
				+ "adult=" + adult + ", "
				+ "provider=" + provider + ", "
				+ "title=" + title + ", "
				+ "latestBroadcastStartTime=" + latestBroadcastStartTime + ", "
				+ "expirationDate=" + expirationDate + ", "
				+ "replay=" + replay + ", "
				+ "series=" + series + ", "
				+ "secondaryTitle=" + secondaryTitle + ", "
				+ "seriesNumber=" + seriesNumber + ", "
				+ "seriesEpisodeNumber=" + seriesEpisodeNumber + ", "
				+ "progressPercent=" + progressPercent + ", "
				+ "available=" + available + ", "
				+ "poster=" + poster + ", "
				+ "rentedItem=" + rentedItem + ", "
				+ "imageUrlPortrait=" + imageUrlPortrait + ", "
				+ "imageUrlLand=" + imageUrlLand + ", "
				+ "startTime=" + startTime + ", "
				+ "endTime=" + endTime + ", "
				+ "mediaItemId=" + mediaItemId + ", "
				+ "listingId=" + listingId + ", "
				+ "recordingId=" + recordingId + ", "
				+ "showName=" + showName
				+ "}";
	}

	/**
	 * Mutable collector for item values; each setter returns the builder so calls can be chained,
	 * and nothing is validated as a whole until build.
	 */
	static final class ImmutableContinueWatchingItemBuilder extends ContinueWatchingItem.Builder {
		/**
		 * Boxed types here, including Integer and Boolean for primitives, let build tell a value
		 * never set (null) apart from 0 or false.
		 */
		private @Nullable String id;
		private @Nullable Integer type;
		private @Nullable String mediaGroupId;
		private @Nullable Boolean adult;
		private @Nullable String provider;
		private @Nullable String title;
		private @Nullable Long latestBroadcastStartTime;
		private @Nullable Long expirationDate;
		private @Nullable Boolean replay;
		private @Nullable Boolean series;
		private @Nullable String secondaryTitle;
		private @Nullable String seriesNumber;
		private @Nullable String seriesEpisodeNumber;
		private @Nullable Integer progressPercent;
		private @Nullable Boolean available;
		private @Nullable String poster;
		private @Nullable IRentedItem rentedItem;
		private @Nullable String imageUrlPortrait;
		private @Nullable String imageUrlLand;
		private @Nullable Long startTime;
		private @Nullable Long endTime;
		private @Nullable String mediaItemId;
		private @Nullable String listingId;
		private @Nullable String recordingId;
		private @Nullable String showName;

		/**
		 * Starts with every field null, so build fails unless all fourteen required values are set
		 * first.
		 */
		ImmutableContinueWatchingItemBuilder() {
		}

		/**
		 * Private, so only toBuilder inside the enclosing class can create a builder pre-filled
		 * from an existing item.
		 */
		private ImmutableContinueWatchingItemBuilder(ContinueWatchingItem source) {
			this.id = source.getId();
			// Primitive getter results are autoboxed, so copied required values are never null and
			// pass build's checks.
			this.type = source.getType();
			this.mediaGroupId = source.getMediaGroupId();
			this.adult = source.isAdult();
			this.provider = source.getProvider();
			this.title = source.getTitle();
			this.latestBroadcastStartTime = source.getLatestBroadcastStartTime();
			this.expirationDate = source.getExpirationDate();
			this.replay = source.isReplay();
			this.series = source.isSeries();
			this.secondaryTitle = source.getSecondaryTitle();
			this.seriesNumber = source.getSeriesNumber();
			this.seriesEpisodeNumber = source.getSeriesEpisodeNumber();
			this.progressPercent = source.getProgressPercent();
			this.available = source.isAvailable();
			this.poster = source.getPoster();
			this.rentedItem = source.getRentedItem();
			this.imageUrlPortrait = source.getImageUrlPortrait();
			this.imageUrlLand = source.getImageUrlLand();
			this.startTime = source.getStartTime();
			this.endTime = source.getEndTime();
			this.mediaItemId = source.getMediaItemId();
			this.listingId = source.getListingId();
			this.recordingId = source.getRecordingId();
			this.showName = source.getShowName();
		}

		@Override
		final Builder ensurePosters() {
			this.available = true;
			return this;
		}

		@Override
		final Builder setType(final int type) {
			this.type = type;
			return this;
		}

		@Override
		final Builder setStartTime(@NonNull final Long startTime) {
			if (startTime == null) {
				throw new NullPointerException("Null latestBroadcastStartTime");
			}
			this.latestBroadcastStartTime = startTime;
			return this;
		}

		/**
		 * Setters for required values reject null immediately, so the NullPointerException points
		 * at the faulty call rather than surfacing later in build.
		 */
		@Override
		final Builder setId(@NonNull final String id) {
			if (id == null) {
				throw new NullPointerException("Null id");
			}
			this.id = id;
			return this;
		}

		/**
		 * Primitive parameters cannot be null, so boolean and int setters need no check; setting
		 * false or 0 still counts as set for build.
		 */
		@Override
		final Builder setAdult(final boolean adult) {
			this.adult = adult;
			return this;
		}

		@Override
		final Builder setProgressPercent(final int progressPercent) {
			this.progressPercent = progressPercent;
			return this;
		}

		/**
		 * Nullable setters accept null, which also clears a value copied in by toBuilder.
		 */
		@Override
		final Builder setExpirationDate(@Nullable final Long expirationDate) {
			this.expirationDate = expirationDate;
			return this;
		}

		@Override
		final Builder setMediaGroupId(@Nullable final String mediaGroupId) {
			this.mediaGroupId = mediaGroupId;
			return this;
		}

		@Override
		final Builder setReplay(final boolean replay) {
			this.replay = replay;
			return this;
		}

		/**
		 * Collects the names of all missing required fields before failing, so a single exception
		 * reports every gap at once.
		 */
		@Override
		public final ContinueWatchingItem build() {
			// Example: a builder with only id and title set ends with missing equal to " type
			// adult provider latestBroadcastStartTime replay series secondaryTitle seriesNumber
			// seriesEpisodeNumber progressPercent available poster".
			String missing = "";
			if (id == null) {
				missing += " id";
			}
			if (type == null) {
				missing += " type";
			}
			if (adult == null) {
				missing += " adult";
			}
			if (provider == null) {
				missing += " provider";
			}
			if (title == null) {
				missing += " title";
			}
			if (latestBroadcastStartTime == null) {
				missing += " latestBroadcastStartTime";
			}
			if (replay == null) {
				missing += " replay";
			}
			if (series == null) {
				missing += " series";
			}
			if (secondaryTitle == null) {
				missing += " secondaryTitle";
			}
			if (seriesNumber == null) {
				missing += " seriesNumber";
			}
			if (seriesEpisodeNumber == null) {
				missing += " seriesEpisodeNumber";
			}
			if (progressPercent == null) {
				missing += " progressPercent";
			}
			if (available == null) {
				missing += " available";
			}
			if (poster == null) {
				missing += " poster";
			}
			// The leading space on each name makes the message read "Missing required properties:
			// type adult ..." with no separator logic needed.
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// Nullable fields are passed on as they are, including null, and the required boxed
			// values are unboxed by the constructor call where its parameters are primitive.
			return new ImmutableContinueWatchingItem(
					id, type, mediaGroupId, adult, provider, title, latestBroadcastStartTime,
					expirationDate, replay, series, secondaryTitle, seriesNumber,
					seriesEpisodeNumber, progressPercent, available, poster, rentedItem,
					imageUrlPortrait, imageUrlLand, startTime, endTime, mediaItemId,
					listingId, recordingId, showName);
		}

		@Override
		final Builder setLatestBroadcastStartTime(@Nullable final Long latestBroadcastStartTime) {
			this.startTime = latestBroadcastStartTime;
			return this;
		}

		@Override
		final Builder setProvider(@NonNull final String provider) {
			if (provider == null) {
				throw new NullPointerException("Null provider");
			}
			this.provider = provider;
			return this;
		}

		@Override
		final Builder setSeries(final boolean series) {
			this.series = series;
			return this;
		}

		@Override
		final Builder setEndTime(@Nullable final Long endTime) {
			this.endTime = endTime;
			return this;
		}

		@Override
		final Builder setTitle(@NonNull final String title) {
			if (title == null) {
				throw new NullPointerException("Null title");
			}
			this.title = title;
			return this;
		}

		@Override
		final Builder setSecondaryTitle(@NonNull final String secondaryTitle) {
			if (secondaryTitle == null) {
				throw new NullPointerException("Null secondaryTitle");
			}
			this.secondaryTitle = secondaryTitle;
			return this;
		}

		@Override
		final Builder setSeriesNumber(@NonNull final String seriesNumber) {
			if (seriesNumber == null) {
				throw new NullPointerException("Null seriesNumber");
			}
			this.seriesNumber = seriesNumber;
			return this;
		}

		@Override
		final Builder setSeriesEpisodeNumber(@NonNull final String seriesEpisodeNumber) {
			if (seriesEpisodeNumber == null) {
				throw new NullPointerException("Null seriesEpisodeNumber");
			}
			this.seriesEpisodeNumber = seriesEpisodeNumber;
			return this;
		}

		/**
		 * Fills the required poster value that build checks under the name poster.
		 */
		@Override
		final Builder setImageUrl(@NonNull final String poster) {
			if (poster == null) {
				throw new NullPointerException("Null poster");
			}
			this.poster = poster;
			return this;
		}

		@Override
		final Builder setImageUrlPortrait(@Nullable final String imageUrlPortrait) {
			this.imageUrlPortrait = imageUrlPortrait;
			return this;
		}

		@Override
		final Builder setImageUrlLand(@Nullable final String imageUrlLand) {
			this.imageUrlLand = imageUrlLand;
			return this;
		}

		@Override
		final Builder setMediaItemId(@Nullable final String mediaItemId) {
			this.mediaItemId = mediaItemId;
			return this;
		}

		@Override
		final Builder setListingId(@Nullable final String listingId) {
			this.listingId = listingId;
			return this;
		}

		@Override
		final Builder setShowName(@Nullable final String showName) {
			this.showName = showName;
			return this;
		}

		/**
		 * Unlike the other setters, this one is public, so code outside the package can attach or
		 * clear the rented item on a builder it holds.
		 */
		@Override
		public final Builder setRentedItem(@Nullable final IRentedItem rentedItem) {
			this.rentedItem = rentedItem;
			return this;
		}
	}
}
