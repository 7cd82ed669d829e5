/*
 * Immutable value holding the item to play in an external player, plus optional title-card
 * details, an out-of-country 3G streaming flag, and previous and next items. Callers fill the
 * nested Builder, whose build() checks that a playback item was set and then calls the package
 * constructor. Equality and hashing cover all five fields, and equals accepts any
 * VodExternalPlayerModel, reading the other side through its getters.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

final class VodExternalPlayerModelImpl extends VodExternalPlayerModel {
    private final IPlaybackItem playbackItem;
    private final ITitleCardDetailsModel titleCardDetailsModel;
    /**
     * Boxed and nullable, so it has three states; equals treats null as equal only to null and
     * hashCode gives null the value 0.
     */
    private final Boolean outOfCountry3GStreamingAllowed;
    private final IPlaybackItem previousPlaybackItem;
    private final IPlaybackItem nextPlaybackItem;

    /**
     * Stores the references as given; equals and hashCode use playbackItem without a null check,
     * so they rely on the builder having rejected null.
     */
    private VodExternalPlayerModelImpl(IPlaybackItem playbackItem, @Nullable ITitleCardDetailsModel titleCardDetailsModel, @Nullable Boolean outOfCountry3GStreamingAllowed, @Nullable IPlaybackItem previousPlaybackItem, @Nullable IPlaybackItem nextPlaybackItem) {
        this.playbackItem = playbackItem;
        this.titleCardDetailsModel = titleCardDetailsModel;
        this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
        this.previousPlaybackItem = previousPlaybackItem;
        this.nextPlaybackItem = nextPlaybackItem;
    }

    // The trailing byte only distinguishes this constructor for the builder.
    VodExternalPlayerModelImpl(IPlaybackItem playbackItem, ITitleCardDetailsModel titleCardDetailsModel, Boolean outOfCountry3GStreamingAllowed, IPlaybackItem previousPlaybackItem, IPlaybackItem nextPlaybackItem, byte b) {
        this(playbackItem, titleCardDetailsModel, outOfCountry3GStreamingAllowed, previousPlaybackItem, nextPlaybackItem);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof VodExternalPlayerModel) {
            VodExternalPlayerModel vodExternalPlayerModel = (VodExternalPlayerModel) o;
            // Compares field by field through the other object's getters, so an instance of
            // another VodExternalPlayerModel subclass with equal values counts as equal; each
            // nullable field matches only when both are null or equals agrees.
            return this.playbackItem.equals(vodExternalPlayerModel.getPlaybackItem()) && (this.titleCardDetailsModel == null ? vodExternalPlayerModel.getTitleCardDetailsModel() == null : this.titleCardDetailsModel.equals(vodExternalPlayerModel.getTitleCardDetailsModel())) && (this.outOfCountry3GStreamingAllowed == null ? vodExternalPlayerModel.getOutOfCountry3GStreamingAllowed() == null : this.outOfCountry3GStreamingAllowed.equals(vodExternalPlayerModel.getOutOfCountry3GStreamingAllowed())) && (this.previousPlaybackItem == null ? vodExternalPlayerModel.getPreviousPlaybackItem() == null : this.previousPlaybackItem.equals(vodExternalPlayerModel.getPreviousPlaybackItem())) && (this.nextPlaybackItem == null ? vodExternalPlayerModel.getNextPlaybackItem() == null : this.nextPlaybackItem.equals(vodExternalPlayerModel.getNextPlaybackItem()));
        } else {
            return false;
        }
    }

    @Override
    @Nullable
    public final IPlaybackItem getNextPlaybackItem() {
        return this.nextPlaybackItem;
    }

    @Override
    @Nullable
    public final Boolean getOutOfCountry3GStreamingAllowed() {
        return this.outOfCountry3GStreamingAllowed;
    }

    @Override
    @NonNull
    public final IPlaybackItem getPlaybackItem() {
        return this.playbackItem;
    }

    @Override
    @Nullable
    public final IPlaybackItem getPreviousPlaybackItem() {
        return this.previousPlaybackItem;
    }

    @Override
    @Nullable
    public final ITitleCardDetailsModel getTitleCardDetailsModel() {
        return this.titleCardDetailsModel;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // Folds the fields in equals order with multiplier M = 1000003: the result is (((((p ^ M)
        // * M ^ t) * M ^ o) * M ^ prev) * M) ^ next, where each letter is that field's hashCode or
        // 0 if null, and int overflow wraps. The next lines split this up but compute the same
        // expression.
        int hashCode = 1000003 * (((((this.playbackItem.hashCode() ^ 1000003) * 1000003) ^ (this.titleCardDetailsModel == null ? 0 : this.titleCardDetailsModel.hashCode())) * 1000003) ^ (this.outOfCountry3GStreamingAllowed == null ? 0 : this.outOfCountry3GStreamingAllowed.hashCode()));
        int hashCode2 = (this.previousPlaybackItem == null ? 0 : this.previousPlaybackItem.hashCode()) ^ hashCode;
        hashCode = 1000003 * hashCode2;
        IPlaybackItem iPlaybackItem = this.nextPlaybackItem;
        if (iPlaybackItem != null) {
            i = iPlaybackItem.hashCode();
        }
        return i ^ hashCode;
    }

    @Override
    public final String toString() {
        // Prints every field, with null ones shown as "null".
        return "VodExternalPlayerModel{playbackItem=" + this.playbackItem + ", titleCardDetailsModel=" + this.titleCardDetailsModel + ", outOfCountry3GStreamingAllowed=" + this.outOfCountry3GStreamingAllowed + ", previousPlaybackItem=" + this.previousPlaybackItem + ", nextPlaybackItem=" + this.nextPlaybackItem + "}";
    }

    /**
     * Mutable collector for the model's fields; each setter returns this for chaining, can be
     * called in any order, and a later call overwrites an earlier one.
     */
    final static class Builder extends VodExternalPlayerModel.Builder {
        private IPlaybackItem playbackItem;
        private ITitleCardDetailsModel titleCardDetailsModel;
        private Boolean outOfCountry3GStreamingAllowed;
        private IPlaybackItem previousPlaybackItem;
        private IPlaybackItem nextPlaybackItem;

        @Override
        public final VodExternalPlayerModel.Builder setPlaybackItem(IPlaybackItem playbackItem) {
            // A null playbackItem is rejected here at once, so build() can only find it missing if
            // this setter was never called.
            if (playbackItem == null) {
                throw new NullPointerException("Null playbackItem");
            }
            this.playbackItem = playbackItem;
            return this;
        }

        @Override
        public final VodExternalPlayerModel.Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel) {
            this.titleCardDetailsModel = titleCardDetailsModel;
            return this;
        }

        @Override
        public final VodExternalPlayerModel.Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed) {
            this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
            return this;
        }

        @Override
        public final VodExternalPlayerModel.Builder setPreviousPlaybackItem(@Nullable IPlaybackItem previousPlaybackItem) {
            this.previousPlaybackItem = previousPlaybackItem;
            return this;
        }

        @Override
        public final VodExternalPlayerModel.Builder setNextPlaybackItem(@Nullable IPlaybackItem nextPlaybackItem) {
            this.nextPlaybackItem = nextPlaybackItem;
            return this;
        }

        @Override
        public final VodExternalPlayerModel build() {
            // Gathers the names of unset required properties, each preceded by a space;
            // playbackItem is the only required one, so an unset item gives "Missing required
            // properties: playbackItem" and every other field may stay null.
            String missing = "";
            if (this.playbackItem == null) {
                missing = missing + " playbackItem";
            }
            if (missing.isEmpty()) {
                // Passes the current references; setting fields on this builder later does not
                // change the object already built, and build() may be called again to make
                // another.
                return new VodExternalPlayerModelImpl(this.playbackItem, this.titleCardDetailsModel, this.outOfCountry3GStreamingAllowed, this.previousPlaybackItem, this.nextPlaybackItem, (byte) 0);
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }
    }
}
