/*
 * Holds an immutable snapshot of what an external linear player is given: the item to play,
 * optional title details, an optional out-of-country streaming flag, an optional zapping list and
 * a current position. The nested builder gathers the values through chained setters, and build()
 * refuses to create a snapshot without a playbackItem and a currentPosition. Equality, hashing and
 * the string form all cover the same five properties, so two snapshots built from equal inputs
 * compare equal and hash alike.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.util.List;

/**
 * The constructor is private and only build() calls it, so playbackItem is never null here; equals
 * and hashCode call its methods without a null guard because of this.
 */
final class LinearExternalPlayerModelValue extends LinearExternalPlayerModel {

	private final IPlaybackItem playbackItem;
	private final ITitleCardDetailsModel titleCardDetailsModel;
	private final Boolean outOfCountry3GStreamingAllowed;
	/**
	 * The list reference handed to the builder is kept as is, so equals and hashCode read whatever
	 * the list contains at the moment they run.
	 */
	private final List<IWatchTvModel.IWatchTvItem> zapping;
	private final int currentPosition;

	private LinearExternalPlayerModelValue(IPlaybackItem playbackItem, @Nullable ITitleCardDetailsModel titleCardDetailsModel, @Nullable Boolean outOfCountry3GStreamingAllowed, @Nullable List<IWatchTvModel.IWatchTvItem> zapping, int currentPosition) {
		this.playbackItem = playbackItem;
		this.titleCardDetailsModel = titleCardDetailsModel;
		this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
		this.zapping = zapping;
		this.currentPosition = currentPosition;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any LinearExternalPlayerModel, not only this class, and reads the other side
		// through its getters; each nullable property matches when both sides are null or when
		// equals says so.
		if (o instanceof LinearExternalPlayerModel) {
			LinearExternalPlayerModel that = (LinearExternalPlayerModel) o;
			return this.playbackItem.equals(that.getPlaybackItem())
					&& (this.titleCardDetailsModel == null ? that.getTitleCardDetailsModel() == null : this.titleCardDetailsModel.equals(that.getTitleCardDetailsModel()))
					&& (this.outOfCountry3GStreamingAllowed == null ? that.getOutOfCountry3GStreamingAllowed() == null : this.outOfCountry3GStreamingAllowed.equals(that.getOutOfCountry3GStreamingAllowed()))
					&& (this.zapping == null ? that.getZapping() == null : this.zapping.equals(that.getZapping()))
					&& this.currentPosition == that.getCurrentPosition();
		}
		return false;
	}

	@Override
	public final int getCurrentPosition() {
		return currentPosition;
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
	public final ITitleCardDetailsModel getTitleCardDetailsModel() {
		return titleCardDetailsModel;
	}

	@Override
	@Nullable
	public final List<IWatchTvModel.IWatchTvItem> getZapping() {
		return zapping;
	}

	@Override
	public final int hashCode() {
		// Starts at 1 and multiplies by 1000003 before folding in each property with XOR, so the
		// order of properties affects the result; a null property contributes 0.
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
		h ^= currentPosition;
		return h;
	}

	@Override
	public final String toString() {
		return "LinearExternalPlayerModel{"
				+ "playbackItem=" + playbackItem
				+ ", titleCardDetailsModel=" + titleCardDetailsModel
				+ ", outOfCountry3GStreamingAllowed=" + outOfCountry3GStreamingAllowed
				+ ", zapping=" + zapping
				+ ", currentPosition=" + currentPosition
				+ "}";
	}

	static final class LinearExternalPlayerModelBuilder extends LinearExternalPlayerModel.Builder {
		private IPlaybackItem playbackItem;
		private ITitleCardDetailsModel titleCardDetailsModel;
		private Boolean outOfCountry3GStreamingAllowed;
		private List<IWatchTvModel.IWatchTvItem> zapping;
		/**
		 * Boxed so that a position never set stays null and build() can tell it apart from an
		 * explicit 0.
		 */
		private Integer currentPosition;

		LinearExternalPlayerModelBuilder() {
		}

		@Override
		public final LinearExternalPlayerModel.Builder setPlaybackItem(IPlaybackItem playbackItem) {
			// Fails at once on null, so the exception points at the caller that passed it rather
			// than at a later build().
			if (playbackItem == null) {
				throw new NullPointerException("Null playbackItem");
			}
			this.playbackItem = playbackItem;
			return this;
		}

		@Override
		public final LinearExternalPlayerModel.Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel) {
			this.titleCardDetailsModel = titleCardDetailsModel;
			return this;
		}

		@Override
		public final LinearExternalPlayerModel.Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed) {
			this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
			return this;
		}

		@Override
		public final LinearExternalPlayerModel.Builder setZapping(@Nullable List<IWatchTvModel.IWatchTvItem> zapping) {
			this.zapping = zapping;
			return this;
		}

		@Override
		public final LinearExternalPlayerModel.Builder setCurrentPosition(int currentPosition) {
			this.currentPosition = currentPosition;
			return this;
		}

		@Override
		public final LinearExternalPlayerModel build() {
			// Collects every missing required name before failing; with neither value set the
			// message reads "Missing required properties: playbackItem currentPosition".
			String missing = "";
			if (playbackItem == null) {
				missing += " playbackItem";
			}
			if (currentPosition == null) {
				missing += " currentPosition";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			// The boxed currentPosition is unboxed here, which is safe only because the check
			// above has already thrown if it was null.
			return new LinearExternalPlayerModelValue(
					playbackItem,
					titleCardDetailsModel,
					outOfCountry3GStreamingAllowed,
					zapping,
					currentPosition);
		}

	}

}
