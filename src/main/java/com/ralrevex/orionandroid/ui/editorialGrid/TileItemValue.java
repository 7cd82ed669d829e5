/*
 * Concrete value class behind EditorialGridTileItem: eleven final fields set once through the
 * private constructor, plain getters, and value-based equals, hashCode and toString. The nested
 * builder collects properties in nullable fields and rejects null strings as they are set. Its
 * build() checks that every required property was supplied before calling the constructor. Only
 * imageUrlPortrait may be null in a built instance.
 */
package com.ralrevex.orionandroid.ui.editorialGrid;

import androidx.annotation.Nullable;

final class TileItemValue extends EditorialGridTileItem {

    /**
     * showPoster, episodePoster and title are non-null in every instance the builder produces.
     */
    private final String showPoster;
    private final String episodePoster;
    private final boolean available;
    private final boolean adult;
    private final boolean locked;
    private final boolean watched;
    private final int progressPercent;
    /**
     * The only nullable field; equals, hashCode and getImageUrlPortrait all allow null here.
     */
    private final String imageUrlPortrait;
    private final String title;
    private final boolean series;
    private final int episodeCount;

    /**
     * Called only from TileItemValueBuilder.build, which guarantees every argument except
     * imageUrlPortrait is non-null.
     */
    private TileItemValue(String showPoster, String episodePoster, boolean available, boolean adult, boolean locked, boolean watched, int progressPercent, @Nullable String imageUrlPortrait, String title, boolean series, int episodeCount) {
        this.showPoster = showPoster;
        this.episodePoster = episodePoster;
        this.available = available;
        this.adult = adult;
        this.locked = locked;
        this.watched = watched;
        this.progressPercent = progressPercent;
        this.imageUrlPortrait = imageUrlPortrait;
        this.title = title;
        this.series = series;
        this.episodeCount = episodeCount;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut that skips the field-by-field comparison when an instance is compared
        // with itself.
        if (obj == this) {
            return true;
        }
        // Accepts any EditorialGridTileItem and compares through its getters, so an instance
        // equals another implementation that holds the same values.
        if (obj instanceof EditorialGridTileItem) {
            EditorialGridTileItem that = (EditorialGridTileItem) obj;
            // Strings use equals directly because the builder forbids nulls for them;
            // imageUrlPortrait alone needs the null-safe branch.
            return this.showPoster.equals(that.getShowPoster())
                    && this.episodePoster.equals(that.getEpisodePoster())
                    && this.available == that.isAvailable()
                    && this.adult == that.isAdult()
                    && this.locked == that.isLocked()
                    && this.watched == that.isWatched()
                    && this.progressPercent == that.getProgressPercent()
                    && (this.imageUrlPortrait == null ? that.getImageUrlPortrait() == null : this.imageUrlPortrait.equals(that.getImageUrlPortrait()))
                    && this.title.equals(that.getTitle())
                    && this.series == that.isSeries()
                    && this.episodeCount == that.getEpisodeCount();
        }
        // null and objects that are not EditorialGridTileItem fail the instanceof check and end up
        // here.
        return false;
    }

    @Override
    public final int getEpisodeCount() {
        return episodeCount;
    }

    @Override
    public final String getEpisodePoster() {
        return episodePoster;
    }

    @Nullable
    @Override
    public final String getImageUrlPortrait() {
        return imageUrlPortrait;
    }

    @Override
    public final int getProgressPercent() {
        return progressPercent;
    }

    @Override
    public final String getShowPoster() {
        return showPoster;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * Folds the fields in the same order as equals: multiply by 1000003, then XOR in each field's
     * hash. Booleans contribute 1231 or 1237 (the Boolean.hashCode values), ints their own value,
     * and a null portrait URL 0. Overflow wraps silently in int arithmetic. E.g. h starts at 1,
     * becomes 1000003, then is XORed with showPoster's hash. Any change to the fields must update
     * equals and hashCode together.
     */
    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= showPoster.hashCode();
        h *= 1000003;
        h ^= episodePoster.hashCode();
        h *= 1000003;
        h ^= available ? 1231 : 1237;
        h *= 1000003;
        h ^= adult ? 1231 : 1237;
        h *= 1000003;
        h ^= locked ? 1231 : 1237;
        h *= 1000003;
        h ^= watched ? 1231 : 1237;
        h *= 1000003;
        h ^= progressPercent;
        h *= 1000003;
        h ^= (imageUrlPortrait == null) ? 0 : imageUrlPortrait.hashCode();
        h *= 1000003;
        h ^= title.hashCode();
        h *= 1000003;
        h ^= series ? 1231 : 1237;
        h *= 1000003;
        h ^= episodeCount;
        return h;
    }

    @Override
    public final boolean isAdult() {
        return adult;
    }

    @Override
    public final boolean isAvailable() {
        return available;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final boolean isSeries() {
        return series;
    }

    @Override
    public final boolean isWatched() {
        return watched;
    }

    @Override
    public final String toString() {
        // Lists all eleven fields in declaration order under the name EditorialGridTileItem.
        return "EditorialGridTileItem{"
                + "showPoster=" + showPoster + ", "
                + "episodePoster=" + episodePoster + ", "
                + "available=" + available + ", "
                + "adult=" + adult + ", "
                + "locked=" + locked + ", "
                + "watched=" + watched + ", "
                + "progressPercent=" + progressPercent + ", "
                + "imageUrlPortrait=" + imageUrlPortrait + ", "
                + "title=" + title + ", "
                + "series=" + series + ", "
                + "episodeCount=" + episodeCount
                + "}";
    }

    /**
     * Properties are held in boxed or reference fields so that null means never set; primitives
     * would make an unset flag indistinguishable from false or 0.
     */
    static final class TileItemValueBuilder extends EditorialGridTileItem.Builder {
        private String showPoster;
        private String episodePoster;
        private Boolean available;
        private Boolean adult;
        private Boolean locked;
        private Boolean watched;
        private Integer progressPercent;
        private String imageUrlPortrait;
        private String title;
        private Boolean series;
        private Integer episodeCount;

        @Override
        public final EditorialGridTileItem build() {
            // Collects a space-prefixed name for each unset required property, in check order;
            // e.g. with adult and title unset the message is "Missing required properties: adult
            // title". imageUrlPortrait is not checked because it may be null.
            String missing = "";
            if (this.showPoster == null) {
                missing += " showPoster";
            }
            if (this.episodePoster == null) {
                missing += " episodePoster";
            }
            if (this.available == null) {
                missing += " available";
            }
            if (this.adult == null) {
                missing += " adult";
            }
            if (this.locked == null) {
                missing += " locked";
            }
            if (this.watched == null) {
                missing += " watched";
            }
            if (this.progressPercent == null) {
                missing += " progressPercent";
            }
            if (this.title == null) {
                missing += " title";
            }
            if (this.series == null) {
                missing += " series";
            }
            if (this.episodeCount == null) {
                missing += " episodeCount";
            }
            if (!missing.isEmpty()) {
                // Thrown only after every property is checked, so one message lists every gap, not
                // just the first.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing here cannot throw, because each boxed field was checked above.
            return new TileItemValue(
                    this.showPoster,
                    this.episodePoster,
                    this.available,
                    this.adult,
                    this.locked,
                    this.watched,
                    this.progressPercent,
                    this.imageUrlPortrait,
                    this.title,
                    this.series,
                    this.episodeCount);
        }

        /**
         * Calling a setter again replaces the earlier value; each setter returns the builder
         * itself for chaining.
         */
        @Override
        public final Builder setAdult(boolean adult) {
            this.adult = adult;
            return this;
        }

        @Override
        public final Builder setAvailable(boolean available) {
            this.available = available;
            return this;
        }

        @Override
        public final Builder setEpisodeCount(int episodeCount) {
            this.episodeCount = episodeCount;
            return this;
        }

        @Override
        public final Builder setEpisodePoster(String episodePoster) {
            // A null string fails at once in the setter, before build, so the NullPointerException
            // points at the call that passed it.
            if (episodePoster == null) {
                throw new NullPointerException("Null episodePoster");
            }
            this.episodePoster = episodePoster;
            return this;
        }

        @Override
        public final Builder setImageUrlPortrait(@Nullable String imageUrlPortrait) {
            // Unlike the other string setters, this one accepts and stores null.
            this.imageUrlPortrait = imageUrlPortrait;
            return this;
        }

        @Override
        public final Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        @Override
        public final Builder setProgressPercent(int progressPercent) {
            this.progressPercent = progressPercent;
            return this;
        }

        @Override
        public final Builder setSeries(boolean series) {
            this.series = series;
            return this;
        }

        @Override
        public final Builder setShowPoster(String showPoster) {
            if (showPoster == null) {
                throw new NullPointerException("Null showPoster");
            }
            this.showPoster = showPoster;
            return this;
        }

        @Override
        public final Builder setTitle(String title) {
            if (title == null) {
                throw new NullPointerException("Null title");
            }
            this.title = title;
            return this;
        }

        @Override
        public final Builder setWatched(boolean watched) {
            this.watched = watched;
            return this;
        }
    }
}
