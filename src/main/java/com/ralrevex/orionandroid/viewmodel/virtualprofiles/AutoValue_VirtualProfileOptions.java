/*
 * Holds an immutable set of seven profile option values, each paired with a long timestamp, and
 * the builder that is the only way to create one, because the constructor is private. The builder
 * keeps each value in a boxed field, so null means the property was never set. buildOptions checks
 * all fourteen, throws an exception naming every unset one, and otherwise unboxes them into a new
 * instance. As a result the four String values are never null, and equals and hashCode rely on
 * that when they call methods on them.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

/**
 * Instances have no setters and no way to turn back into a builder, so changing one option means
 * filling a new builder with all fourteen values.
 */
final class AutoValue_VirtualProfileOptions extends VirtualProfileOptions2 {

    /**
     * Each value field is followed by its own timestamp; language is paired with the field named
     * lastModifyTime rather than one named after language.
     */
    private final String language;
    private final long lastModifyTime;
    private final String audioLanguage;
    private final long audioLanguageLastModifyTime;
    private final String subtitleLanguage;
    private final long subtitleLanguageLastModifyTime;
    private final boolean hardHearing;
    private final long hardHearingLastModifyTime;
    private final boolean audioDescriptionEnabled;
    private final long audioDescriptionLastModifyTime;
    private final boolean showSubtitles;
    private final long showSubtitlesLastModifyTime;
    private final String keyboardMode;
    private final long keyboardModeLastModifyTime;

    /**
     * Stores its arguments without checks, since buildOptions has already rejected unset values;
     * any new caller must keep the four String arguments non-null or equals and hashCode will
     * throw NullPointerException.
     */
    private AutoValue_VirtualProfileOptions(
            final String language,
            final long lastModifyTime,
            final String audioLanguage,
            final long audioLanguageLastModifyTime,
            final String subtitleLanguage,
            final long subtitleLanguageLastModifyTime,
            final boolean hardHearing,
            final long hardHearingLastModifyTime,
            final boolean audioDescriptionEnabled,
            final long audioDescriptionLastModifyTime,
            final boolean showSubtitles,
            final long showSubtitlesLastModifyTime,
            final String keyboardMode,
            final long keyboardModeLastModifyTime) {
        this.language = language;
        this.lastModifyTime = lastModifyTime;
        this.audioLanguage = audioLanguage;
        this.audioLanguageLastModifyTime = audioLanguageLastModifyTime;
        this.subtitleLanguage = subtitleLanguage;
        this.subtitleLanguageLastModifyTime = subtitleLanguageLastModifyTime;
        this.hardHearing = hardHearing;
        this.hardHearingLastModifyTime = hardHearingLastModifyTime;
        this.audioDescriptionEnabled = audioDescriptionEnabled;
        this.audioDescriptionLastModifyTime = audioDescriptionLastModifyTime;
        this.showSubtitles = showSubtitles;
        this.showSubtitlesLastModifyTime = showSubtitlesLastModifyTime;
        this.keyboardMode = keyboardMode;
        this.keyboardModeLastModifyTime = keyboardModeLastModifyTime;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any VirtualProfileOptions2, not only this class, and reads the other side
        // through its getters, so two objects compare by value whatever their concrete type; a
        // mismatch in any one of the fourteen properties gives false.
        if (o instanceof VirtualProfileOptions2) {
            VirtualProfileOptions2 that = (VirtualProfileOptions2) o;
            // The String fields on this side are never null, so calling equals on them cannot
            // throw; a null returned by the other side's getter simply counts as unequal.
            return this.language.equals(that.getLanguage())
                    && this.lastModifyTime == that.getLastModifyTime()
                    && this.audioLanguage.equals(that.getAudioLanguage())
                    && this.audioLanguageLastModifyTime == that.getAudioLanguageLastModifyTime()
                    && this.subtitleLanguage.equals(that.getSubtitleLanguage())
                    && this.subtitleLanguageLastModifyTime == that.getSubtitleLanguageLastModifyTime()
                    && this.hardHearing == that.isHardHearing()
                    && this.hardHearingLastModifyTime == that.getHardHearingLastModifyTime()
                    && this.audioDescriptionEnabled == that.isAudioDescriptionEnabled()
                    && this.audioDescriptionLastModifyTime == that.getAudioDescriptionLastModifyTime()
                    && this.showSubtitles == that.isShowSubtitles()
                    && this.showSubtitlesLastModifyTime == that.getShowSubtitlesLastModifyTime()
                    && this.keyboardMode.equals(that.getKeyboardMode())
                    && this.keyboardModeLastModifyTime == that.getKeyboardModeLastModifyTime();
        }
        return false;
    }

    @Override
    public final long getAudioDescriptionLastModifyTime() {
        return audioDescriptionLastModifyTime;
    }

    @Override
    public final String getAudioLanguage() {
        return audioLanguage;
    }

    @Override
    public final long getAudioLanguageLastModifyTime() {
        return audioLanguageLastModifyTime;
    }

    @Override
    public final long getHardHearingLastModifyTime() {
        return hardHearingLastModifyTime;
    }

    @Override
    public final String getKeyboardMode() {
        return keyboardMode;
    }

    @Override
    public final long getKeyboardModeLastModifyTime() {
        return keyboardModeLastModifyTime;
    }

    @Override
    public final String getLanguage() {
        return language;
    }

    @Override
    public final long getLastModifyTime() {
        return lastModifyTime;
    }

    @Override
    public final long getShowSubtitlesLastModifyTime() {
        return showSubtitlesLastModifyTime;
    }

    @Override
    public final String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    @Override
    public final long getSubtitleLanguageLastModifyTime() {
        return subtitleLanguageLastModifyTime;
    }

    @Override
    public final int hashCode() {
        // Combines every property with the multiplier 1000003, starting from 1
        int h = 1;
        // Every field compared in equals is mixed in here, so equal instances always hash equal;
        // int overflow in the multiplications wraps silently, which does not affect that.
        h *= 1000003;
        h ^= language.hashCode();
        h *= 1000003;
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, the same
        // result as Long.hashCode; for example 5 gives 5, and 1L << 32 gives high half 1 XOR low
        // half 0, which is 1.
        h ^= (int) ((lastModifyTime >>> 32) ^ lastModifyTime);
        h *= 1000003;
        h ^= audioLanguage.hashCode();
        h *= 1000003;
        h ^= (int) ((audioLanguageLastModifyTime >>> 32) ^ audioLanguageLastModifyTime);
        h *= 1000003;
        h ^= subtitleLanguage.hashCode();
        h *= 1000003;
        h ^= (int) ((subtitleLanguageLastModifyTime >>> 32) ^ subtitleLanguageLastModifyTime);
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so each boolean
        // field contributes one of two fixed numbers.
        h ^= hardHearing ? 1231 : 1237;
        h *= 1000003;
        h ^= (int) ((hardHearingLastModifyTime >>> 32) ^ hardHearingLastModifyTime);
        h *= 1000003;
        h ^= audioDescriptionEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= (int) ((audioDescriptionLastModifyTime >>> 32) ^ audioDescriptionLastModifyTime);
        h *= 1000003;
        h ^= showSubtitles ? 1231 : 1237;
        h *= 1000003;
        h ^= (int) ((showSubtitlesLastModifyTime >>> 32) ^ showSubtitlesLastModifyTime);
        h *= 1000003;
        h ^= keyboardMode.hashCode();
        h *= 1000003;
        h ^= (int) ((keyboardModeLastModifyTime >>> 32) ^ keyboardModeLastModifyTime);
        return h;
    }

    @Override
    public final boolean isAudioDescriptionEnabled() {
        return audioDescriptionEnabled;
    }

    @Override
    public final boolean isHardHearing() {
        return hardHearing;
    }

    @Override
    public final boolean isShowSubtitles() {
        return showSubtitles;
    }

    @Override
    public final String toString() {
        // Prints every field in declaration order under the label VirtualProfileOptionsModel,
        // which is not the class name, so a text search of logs must use that label.
        return "VirtualProfileOptionsModel{language=" + language
                + ", lastModifyTime=" + lastModifyTime
                + ", audioLanguage=" + audioLanguage
                + ", audioLanguageLastModifyTime=" + audioLanguageLastModifyTime
                + ", subtitleLanguage=" + subtitleLanguage
                + ", subtitleLanguageLastModifyTime=" + subtitleLanguageLastModifyTime
                + ", hardHearing=" + hardHearing
                + ", hardHearingLastModifyTime=" + hardHearingLastModifyTime
                + ", audioDescriptionEnabled=" + audioDescriptionEnabled
                + ", audioDescriptionLastModifyTime=" + audioDescriptionLastModifyTime
                + ", showSubtitles=" + showSubtitles
                + ", showSubtitlesLastModifyTime=" + showSubtitlesLastModifyTime
                + ", keyboardMode=" + keyboardMode
                + ", keyboardModeLastModifyTime=" + keyboardModeLastModifyTime
                + "}";
    }

    /**
     * Each with method writes one plain, unsynchronized field and returns this builder, so calls
     * chain in any order and a later call for the same property replaces the earlier value.
     */
    static final class AutoValue_VirtualProfileOptions_Builder extends VirtualProfileOptions2.VirtualProfileOptionsBuilder {
        /**
         * Boxed types let null mark a property that was never set; primitive fields would default
         * to 0 or false, and buildOptions could not tell an omitted call from a real zero or
         * false.
         */
        private String language;
        private Long lastModifyTime;
        private String audioLanguage;
        private Long audioLanguageLastModifyTime;
        private String subtitleLanguage;
        private Long subtitleLanguageLastModifyTime;
        private Boolean hardHearing;
        private Long hardHearingLastModifyTime;
        private Boolean audioDescriptionEnabled;
        private Long audioDescriptionLastModifyTime;
        private Boolean showSubtitles;
        private Long showSubtitlesLastModifyTime;
        private String keyboardMode;
        private Long keyboardModeLastModifyTime;

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withLastModifyTime(long lastModifyTime) {
            // The long is autoboxed into a Long, so even 0 counts as set.
            this.lastModifyTime = lastModifyTime;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withLanguage(String language) {
            // String setters fail at once with a NullPointerException naming the property, so a
            // null never reaches buildOptions, whose check only catches properties that were never
            // set.
            if (language == null) {
                throw new NullPointerException("Null language");
            }
            this.language = language;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withHardHearing(boolean hardHearing) {
            this.hardHearing = hardHearing;
            return this;
        }

        @Override
        public final VirtualProfileOptions2 buildOptions() {
            // Collects every unset property before throwing, rather than stopping at the first, so
            // one message names all the gaps. For example, if only hardHearing and keyboardMode
            // were never set, missing becomes " hardHearing keyboardMode" and the message reads
            // "Missing required properties: hardHearing keyboardMode". Names appear in the order
            // of these checks, not the order of the setter calls.
            String missing = "";
            if (this.language == null) {
                missing = missing + " language";
            }
            if (this.lastModifyTime == null) {
                missing = missing + " lastModifyTime";
            }
            if (this.audioLanguage == null) {
                missing = missing + " audioLanguage";
            }
            if (this.audioLanguageLastModifyTime == null) {
                missing = missing + " audioLanguageLastModifyTime";
            }
            if (this.subtitleLanguage == null) {
                missing = missing + " subtitleLanguage";
            }
            if (this.subtitleLanguageLastModifyTime == null) {
                missing = missing + " subtitleLanguageLastModifyTime";
            }
            if (this.hardHearing == null) {
                missing = missing + " hardHearing";
            }
            if (this.hardHearingLastModifyTime == null) {
                missing = missing + " hardHearingLastModifyTime";
            }
            if (this.audioDescriptionEnabled == null) {
                missing = missing + " audioDescriptionEnabled";
            }
            if (this.audioDescriptionLastModifyTime == null) {
                missing = missing + " audioDescriptionLastModifyTime";
            }
            if (this.showSubtitles == null) {
                missing = missing + " showSubtitles";
            }
            if (this.showSubtitlesLastModifyTime == null) {
                missing = missing + " showSubtitlesLastModifyTime";
            }
            if (this.keyboardMode == null) {
                missing = missing + " keyboardMode";
            }
            if (this.keyboardModeLastModifyTime == null) {
                missing = missing + " keyboardModeLastModifyTime";
            }
            // Each appended name starts with a space, so a non-empty string means at least one
            // property is unset, and the message gets its space after the colon.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing cannot throw here because every boxed field passed the null checks above.
            // The builder is not reset, so calling buildOptions again returns a new instance equal
            // to the first unless with calls were made in between.
            return new AutoValue_VirtualProfileOptions(
                    this.language,
                    this.lastModifyTime.longValue(),
                    this.audioLanguage,
                    this.audioLanguageLastModifyTime.longValue(),
                    this.subtitleLanguage,
                    this.subtitleLanguageLastModifyTime.longValue(),
                    this.hardHearing.booleanValue(),
                    this.hardHearingLastModifyTime.longValue(),
                    this.audioDescriptionEnabled.booleanValue(),
                    this.audioDescriptionLastModifyTime.longValue(),
                    this.showSubtitles.booleanValue(),
                    this.showSubtitlesLastModifyTime.longValue(),
                    this.keyboardMode,
                    this.keyboardModeLastModifyTime.longValue());
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withAudioLanguageLastModifyTime(long audioLanguageLastModifyTime) {
            // Timestamp setters take any long, including negatives, with no range check.
            this.audioLanguageLastModifyTime = audioLanguageLastModifyTime;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withAudioLanguage(String audioLanguage) {
            if (audioLanguage == null) {
                throw new NullPointerException("Null audioLanguage");
            }
            this.audioLanguage = audioLanguage;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withAudioDescriptionEnabled(boolean audioDescriptionEnabled) {
            this.audioDescriptionEnabled = audioDescriptionEnabled;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withSubtitleLanguageLastModifyTime(long subtitleLanguageLastModifyTime) {
            this.subtitleLanguageLastModifyTime = subtitleLanguageLastModifyTime;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withSubtitleLanguage(String subtitleLanguage) {
            if (subtitleLanguage == null) {
                throw new NullPointerException("Null subtitleLanguage");
            }
            this.subtitleLanguage = subtitleLanguage;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withShowSubtitles(boolean showSubtitles) {
            // Boolean setters autobox too, so false counts as set just as true does.
            this.showSubtitles = showSubtitles;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withHardHearingLastModifyTime(long hardHearingLastModifyTime) {
            this.hardHearingLastModifyTime = hardHearingLastModifyTime;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withKeyboardMode(String keyboardMode) {
            if (keyboardMode == null) {
                throw new NullPointerException("Null keyboardMode");
            }
            this.keyboardMode = keyboardMode;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withAudioDescriptionLastModifyTime(long audioDescriptionLastModifyTime) {
            this.audioDescriptionLastModifyTime = audioDescriptionLastModifyTime;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withShowSubtitlesLastModifyTime(long showSubtitlesLastModifyTime) {
            this.showSubtitlesLastModifyTime = showSubtitlesLastModifyTime;
            return this;
        }

        @Override
        public final VirtualProfileOptions2.VirtualProfileOptionsBuilder withKeyboardModeLastModifyTime(long keyboardModeLastModifyTime) {
            // buildOptions requires each of the fourteen setters to have been called at least once
            // on this builder.
            this.keyboardModeLastModifyTime = keyboardModeLastModifyTime;
            return this;
        }
    }
}
