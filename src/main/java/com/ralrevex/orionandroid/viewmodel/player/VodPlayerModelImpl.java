/*
 * Immutable value for a video-on-demand player: a required playback item, optional title-card
 * details, an out-of-country 3G flag, the next item with its description, recommendations, and
 * whether episodes exist. The nested Builder collects the values, and build() requires both the
 * playback item and the episodes flag before calling the package constructor. equals and hashCode
 * cover all seven fields, and equals accepts any VodPlayerModel, reading the other side through
 * its getters.
 */
package com.ralrevex.orionandroid.viewmodel.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

final class VodPlayerModelImpl extends VodPlayerModel {
    /**
     * Never null on a built instance: the setter rejects null and build() refuses to run without
     * it.
     */
    private final IPlaybackItem playbackItem;
    private final ITitleCardDetailsModel titleCardDetailsModel;
    private final Boolean outOfCountry3GStreamingAllowed;
    private final IPlaybackItem nextPlaybackItem;
    private final ITitleCardDetailsModel nextPlaybackDescription;
    private final IGeneralRecommendationModel recommendations;
    /**
     * Primitive, so every built instance has a definite true or false; whether it was ever
     * supplied is tracked by the builder's boxed copy.
     */
    private final boolean episodesExist;

    /**
     * Stores references as given; equals and hashCode call methods on playbackItem without a null
     * check, relying on the builder's setter and build() checks.
     */
    private VodPlayerModelImpl(IPlaybackItem playbackItem, @Nullable ITitleCardDetailsModel titleCardDetailsModel, @Nullable Boolean outOfCountry3GStreamingAllowed, @Nullable IPlaybackItem nextPlaybackItem, @Nullable ITitleCardDetailsModel nextPlaybackDescription, @Nullable IGeneralRecommendationModel recommendations, boolean episodesExist) {
        this.playbackItem = playbackItem;
        this.titleCardDetailsModel = titleCardDetailsModel;
        this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
        this.nextPlaybackItem = nextPlaybackItem;
        this.nextPlaybackDescription = nextPlaybackDescription;
        this.recommendations = recommendations;
        this.episodesExist = episodesExist;
    }

    // The trailing byte only distinguishes this constructor for the builder.
    VodPlayerModelImpl(IPlaybackItem playbackItem, ITitleCardDetailsModel titleCardDetailsModel, Boolean outOfCountry3GStreamingAllowed, IPlaybackItem nextPlaybackItem, ITitleCardDetailsModel nextPlaybackDescription, IGeneralRecommendationModel recommendations, boolean episodesExist, byte b) {
        this(playbackItem, titleCardDetailsModel, outOfCountry3GStreamingAllowed, nextPlaybackItem, nextPlaybackDescription, recommendations, episodesExist);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof VodPlayerModel) {
                VodPlayerModel vodPlayerModel = (VodPlayerModel) o;
                // Compares each field via the other object's getters, so another VodPlayerModel
                // implementation with equal values is equal; nullable fields match when both are
                // null or equals agrees, and episodesExist is compared with ==.
                return this.playbackItem.equals(vodPlayerModel.getPlaybackItem()) && (this.titleCardDetailsModel == null ? vodPlayerModel.getTitleCardDetailsModel() == null : this.titleCardDetailsModel.equals(vodPlayerModel.getTitleCardDetailsModel())) && (this.outOfCountry3GStreamingAllowed == null ? vodPlayerModel.getOutOfCountry3GStreamingAllowed() == null : this.outOfCountry3GStreamingAllowed.equals(vodPlayerModel.getOutOfCountry3GStreamingAllowed())) && (this.nextPlaybackItem == null ? vodPlayerModel.getNextPlaybackItem() == null : this.nextPlaybackItem.equals(vodPlayerModel.getNextPlaybackItem())) && (this.nextPlaybackDescription == null ? vodPlayerModel.getNextPlaybackDescription() == null : this.nextPlaybackDescription.equals(vodPlayerModel.getNextPlaybackDescription())) && (this.recommendations == null ? vodPlayerModel.getRecommendations() == null : this.recommendations.equals(vodPlayerModel.getRecommendations())) && this.episodesExist == vodPlayerModel.isEpisodesExist();
            }

            return false;
        }
    }

    @Override
    @Nullable
    public final ITitleCardDetailsModel getNextPlaybackDescription() {
        return this.nextPlaybackDescription;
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
    public final IGeneralRecommendationModel getRecommendations() {
        return this.recommendations;
    }

    @Override
    @Nullable
    public final ITitleCardDetailsModel getTitleCardDetailsModel() {
        return this.titleCardDetailsModel;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // With M = 1000003 and each letter the field's hashCode or 0 when null, the lines below
        // compute ((((((p ^ M) * M ^ t) * M ^ o) * M ^ next) * M ^ desc) * M ^ rec) * M ^ e, with
        // int overflow wrapping; the order matches the field order used by equals.
        int hashCode = (((this.playbackItem.hashCode() ^ 1000003) * 1000003) ^ (this.titleCardDetailsModel == null ? 0 : this.titleCardDetailsModel.hashCode())) * 1000003;
        int hashCode2 = (this.outOfCountry3GStreamingAllowed == null ? 0 : this.outOfCountry3GStreamingAllowed.hashCode()) ^ hashCode;
        hashCode = 1000003 * hashCode2;
        hashCode2 = (this.nextPlaybackItem == null ? 0 : this.nextPlaybackItem.hashCode()) ^ hashCode;
        hashCode = 1000003 * hashCode2;
        hashCode2 = (this.nextPlaybackDescription == null ? 0 : this.nextPlaybackDescription.hashCode()) ^ hashCode;
        hashCode2 = 1000003 * hashCode2;
        IGeneralRecommendationModel iGeneralRecommendationModel = this.recommendations;
        if (iGeneralRecommendationModel != null) {
            i = iGeneralRecommendationModel.hashCode();
        }
        // e is 1231 for true and 1237 for false, the values Boolean.hashCode uses, so the flag is
        // folded in without boxing.
        return (i ^ hashCode2) * 1000003 ^ (this.episodesExist ? 1231 : 1237);
    }

    @Override
    public final boolean isEpisodesExist() {
        return this.episodesExist;
    }

    @Override
    public final String toString() {
        // Lists all seven fields in declaration order; null references print as "null".
        return "VodPlayerModel{playbackItem=" + this.playbackItem + ", titleCardDetailsModel=" + this.titleCardDetailsModel + ", outOfCountry3GStreamingAllowed=" + this.outOfCountry3GStreamingAllowed + ", nextPlaybackItem=" + this.nextPlaybackItem + ", nextPlaybackDescription=" + this.nextPlaybackDescription + ", recommendations=" + this.recommendations + ", episodesExist=" + this.episodesExist + "}";
    }

    /**
     * Mutable collector whose setters return this for chaining; calls may come in any order, and a
     * repeated call replaces the earlier value.
     */
    final static class Builder extends VodPlayerModel.Builder {
        private IPlaybackItem playbackItem;
        private ITitleCardDetailsModel titleCardDetailsModel;
        private Boolean outOfCountry3GStreamingAllowed;
        private IPlaybackItem nextPlaybackItem;
        private ITitleCardDetailsModel nextPlaybackDescription;
        private IGeneralRecommendationModel recommendations;
        /**
         * Boxed so build() can tell never-set (null) from false; setEpisodesExist autoboxes its
         * primitive argument, so once it is called this is never null.
         */
        private Boolean episodesExist;

        @Override
        public final VodPlayerModel.Builder setPlaybackItem(IPlaybackItem playbackItem) {
            // Null is refused at once, so build() reports playbackItem missing only when this
            // setter was never called.
            if (playbackItem == null) {
                throw new NullPointerException("Null playbackItem");
            }
            this.playbackItem = playbackItem;
            return this;
        }

        @Override
        public final VodPlayerModel.Builder setTitleCardDetailsModel(@Nullable ITitleCardDetailsModel titleCardDetailsModel) {
            this.titleCardDetailsModel = titleCardDetailsModel;
            return this;
        }

        @Override
        public final VodPlayerModel.Builder setOutOfCountry3GStreamingAllowed(@Nullable Boolean outOfCountry3GStreamingAllowed) {
            this.outOfCountry3GStreamingAllowed = outOfCountry3GStreamingAllowed;
            return this;
        }

        @Override
        public final VodPlayerModel.Builder setNextPlaybackItem(@Nullable IPlaybackItem nextPlaybackItem) {
            this.nextPlaybackItem = nextPlaybackItem;
            return this;
        }

        @Override
        public final VodPlayerModel.Builder setNextPlaybackDescription(@Nullable ITitleCardDetailsModel nextPlaybackDescription) {
            this.nextPlaybackDescription = nextPlaybackDescription;
            return this;
        }

        @Override
        public final VodPlayerModel.Builder setRecommendations(@Nullable IGeneralRecommendationModel recommendations) {
            this.recommendations = recommendations;
            return this;
        }

        @Override
        public final VodPlayerModel.Builder setEpisodesExist(boolean episodesExist) {
            this.episodesExist = episodesExist;
            return this;
        }

        @Override
        public final VodPlayerModel build() {
            // Appends the name of each unset required property after a space, playbackItem first;
            // if neither was set the message reads "Missing required properties: playbackItem
            // episodesExist", and if only the flag is missing it reads "Missing required
            // properties: episodesExist".
            String missing = "";
            if (this.playbackItem == null) {
                missing = missing + " playbackItem";
            }
            if (this.episodesExist == null) {
                missing = missing + " episodesExist";
            }
            if (missing.isEmpty()) {
                // Unboxing cannot meet null here because this branch runs only when the missing
                // list stayed empty; the builder's references are passed on, so later setter calls
                // do not change the built object.
                return new VodPlayerModelImpl(this.playbackItem, this.titleCardDetailsModel, this.outOfCountry3GStreamingAllowed, this.nextPlaybackItem, this.nextPlaybackDescription, this.recommendations, this.episodesExist.booleanValue(), (byte) 0);
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }
    }
}
