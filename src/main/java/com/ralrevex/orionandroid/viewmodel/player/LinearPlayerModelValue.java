/*
 * Holds an immutable description of a linear playback request: the item to play, optional title
 * details, an optional out-of-country streaming flag, an optional zapping model, an optional
 * display title and a required location-check flag. Callers fill the nested builder through
 * chained setters and then call build(), which throws if playbackItem or
 * locationCheckSkipAvailability was never set. The resulting object compares, hashes and prints by
 * all six properties, so it can serve as a value in maps or state comparisons.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;

/**
 * Only build() calls the private constructor, so playbackItem is non-null in every instance and
 * equals and hashCode dereference it directly.
 */
final class LinearPlayerModelValue extends LinearPlayerModel {

	private final IPlaybackItem playbackItem;
	private final ITitleCardDetailsModel titleCardDetailsModel;
	private final Boolean outOfCountry3GStreamingAllowed;
	/**
	 * Unlike the external player model, zapping here is a single IZappingModel object, and its own
	 * equals and hashCode decide how this model compares.
	 */
	private final IZappingModel zapping;
	private final String playbackTitle;
	/**
	 * A primitive in the value but a Boolean in the builder: the builder needs null to mean "not
	 * set", and the value needs no such state once built.
	 */
	private final boolean locationCheckSkipAvailability;

	private LinearPlayerModelValue(IPlaybackItem playbackItem, @Nullable ITitleCardDetailsModel titleCardDetailsModel, @Nullable Boolean outOfCountry3GStreamingAllowed, @Nullable IZappingModel zapping, @Nullable String playbackTitle, boolean locationCheckSkipAvailability) {
		this.playbackItem = playbackItem;
		this.titleCardDetailsModel = titleCardDetailsModel;
		this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
		this.zapping = zapping;
		this.playbackTitle = playbackTitle;
		this.locationCheckSkipAvailability = locationCheckSkipAvailability;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Matches any LinearPlayerModel by its getters, so a different implementation with the
		// same property values is equal; null fields match only null.
		if (o instanceof LinearPlayerModel) {
			LinearPlayerModel that = (LinearPlayerModel) o;
			return this.playbackItem.equals(that.getPlaybackItem())
					&& (this.titleCardDetailsModel == null ? that.getTitleCardDetailsModel() == null : this.titleCardDetailsModel.equals(that.getTitleCardDetailsModel()))
					&& (this.outOfCountry3GStreamingAllowed == null ? that.getOutOfCountry3GStreamingAllowed() == null : this.outOfCountry3GStreamingAllowed.equals(that.getOutOfCountry3GStreamingAllowed()))
					&& (this.zapping == null ? that.getZapping() == null : this.zapping.equals(that.getZapping()))
					&& (this.playbackTitle == null ? that.getPlaybackTitle() == null : this.playbackTitle.equals(that.getPlaybackTitle()))
					&& this.locationCheckSkipAvailability == that.isLocationCheckSkipAvailability();
		}
		return false;
	}

	@Override
	@Nullable
	public final Boolean getOutOfCountry3GStreamingAllowed() {
		return outOfCountry3GStreamingAllowed;
	}

	@Override
	@NonNull
	public final IPlaybackItem getPlaybackItem() {
		return playbackItem;
	}

	@Override
	@Nullable
	public final String getPlaybackTitle() {
		return playbackTitle;
	}

	@Override
	@Nullable
	public final ITitleCardDetailsModel getTitleCardDetailsModel() {
		return titleCardDetailsModel;
	}

	@Override
	@Nullable
	public final IZappingModel getZapping() {
		return zapping;
	}

	@Override
	public final int hashCode() {
		// Each step multiplies by 1000003 and XORs in the next property; nulls add 0 and the flag
		// adds 1231 for true or 1237 for false, the same numbers Boolean.hashCode uses.
		int h = 1;
		h *= 1000003;
		h ^= playbackItem.hashCode();
		h *= 1000003;
		h ^= (titleCardDetailsModel == null) ? 0 : titleCardDetailsModel.hashCode();
		h *= 1000003;
		h ^= (outOfCountry3GStreamingAllowed == null) ? 0 : outOfCountry3GStreamingAllowed.hashCode();
		h *= 1000003;
		h ^= (zapping == null) ? 0 : zapping.hashCode();
		h *= 1000003;
		h ^= (playbackTitle == null) ? 0 : playbackTitle.hashCode();
		h *= 1000003;
		h ^= locationCheckSkipAvailability ? 1231 : 1237;
		return h;
	}

	@Override
	public final boolean isLocationCheckSkipAvailability() {
		return locationCheckSkipAvailability;
	}

	@Override
	public final String toString() {
		return "LinearPlayerModel{"
				+ "playbackItem=" + playbackItem
				+ ", titleCardDetailsModel=" + titleCardDetailsModel
				+ ", outOfCountry3GStreamingAllowed=" + outOfCountry3GStreamingAllowed
				+ ", zapping=" + zapping
				+ ", playbackTitle=" + playbackTitle
				+ ", locationCheckSkipAvailability=" + locationCheckSkipAvailability
				+ "}";
	}

	static final class LinearPlayerModelBuilder extends LinearPlayerModel.Builder {
		private IPlaybackItem playbackItem;
		private ITitleCardDetailsModel titleCardDetailsModel;
		private Boolean outOfCountry3GStreamingAllowed;
		private IZappingModel zapping;
		private String playbackTitle;
		/**
		 * Left null until setLocationCheckSkipAvailability runs, which is how build() detects that
		 * this required flag was never given.
		 */
		private Boolean locationCheckSkipAvailability;

		LinearPlayerModelBuilder() {
		}

		@Override
		public final LinearPlayerModel.Builder setPlaybackItem(IPlaybackItem playbackItem) {
			// Rejects null immediately rather than waiting for build(), so the stack trace shows
			// the call that passed it.
			if (playbackItem == null) {
				throw new NullPointerException("Null playbackItem");
			}
			this.playbackItem = playbackItem;
			return this;
		}

		@Override
		public final LinearPlayerModel.Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel) {
			this.titleCardDetailsModel = titleCardDetailsModel;
			return this;
		}

		@Override
		public final LinearPlayerModel.Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed) {
			this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
			return this;
		}

		@Override
		public final LinearPlayerModel.Builder setZapping(@Nullable IZappingModel zapping) {
			this.zapping = zapping;
			return this;
		}

		@Override
		public final LinearPlayerModel.Builder setPlaybackTitle(@Nullable String playbackTitle) {
			this.playbackTitle = playbackTitle;
			return this;
		}

		@Override
		public final LinearPlayerModel.Builder setLocationCheckSkipAvailability(boolean locationCheckSkipAvailability) {
			this.locationCheckSkipAvailability = locationCheckSkipAvailability;
			return this;
		}

		@Override
		public final LinearPlayerModel build() {
			// Gathers all missing names first; if neither required value was set the exception
			// says "Missing required properties: playbackItem locationCheckSkipAvailability".
			String missing = "";
			if (playbackItem == null) {
				missing += " playbackItem";
			}
			if (locationCheckSkipAvailability == null) {
				missing += " locationCheckSkipAvailability";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// The Boolean flag is unboxed into the primitive field, which cannot fail because the
			// check above has already thrown when it was null.
			return new LinearPlayerModelValue(
					playbackItem,
					titleCardDetailsModel,
					outOfCountry3GStreamingAllowed,
					zapping,
					playbackTitle,
					locationCheckSkipAvailability);
		}

	}

}
