/*
 * Immutable tile data for the editorial grid, built through an abstract builder; builder() returns
 * a TileItemValue.TileItemValueBuilder. fromItem copies an editorial item's fields into a builder
 * and returns it unbuilt, so callers can still change values before calling build().
 */
package com.ralrevex.orionandroid.ui.editorialGrid;

import com.google.auto.value.AutoValue;
import com.ralrevex.horizon.ui.landing.IEditorialGridTileItem;
import com.ralrevex.orionandroid.viewmodel.editorials.IEditorialModel;

@AutoValue
public abstract class EditorialGridTileItem implements IEditorialGridTileItem {

    static Builder fromItem(IEditorialModel.IEditorialItem item) {
        // Every tile is marked available and unlocked. Both poster fields take getEpisodePoster,
        // so that value must be non-null or the setter throws NullPointerException; title follows
        // the same rule.
        return builder()
                .setTitle(item.getTitle())
                .setImageUrlPortrait(item.getImagePortrait())
                .setShowPoster(item.getEpisodePoster())
                .setEpisodePoster(item.getEpisodePoster())
                .setAvailable(true)
                .setAdult(item.isAdult())
                .setWatched(item.isWatched())
                .setProgressPercent(item.getProgressPercent())
                .setSeries(item.isSeries())
                .setLocked(false)
                .setEpisodeCount(item.getEpisodeCount());
    }

    public static Builder builder() {
        return new TileItemValue.TileItemValueBuilder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Throws IllegalStateException naming each required property left unset; only the portrait
         * image URL may be omitted.
         */
        public abstract EditorialGridTileItem build();

        public abstract Builder setAdult(boolean adult);

        public abstract Builder setAvailable(boolean available);

        public abstract Builder setEpisodeCount(int episodeCount);

        public abstract Builder setEpisodePoster(String episodePoster);

        public abstract Builder setImageUrlPortrait(String imageUrlPortrait);

        public abstract Builder setLocked(boolean locked);

        public abstract Builder setProgressPercent(int progressPercent);

        public abstract Builder setSeries(boolean series);

        public abstract Builder setShowPoster(String showPoster);

        public abstract Builder setTitle(String title);

        public abstract Builder setWatched(boolean watched);
    }
}
