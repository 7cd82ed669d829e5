/*
 * Declares the abstract options type and an abstract builder that joins two sets of method names:
 * the with methods implemented in AutoValue_VirtualProfileOptions, and the set methods and build
 * required by IVirtualProfile.IOptions.AutoBuilder. Each set method forwards to the matching with
 * method, and build forwards to buildOptions. Code written against the interface therefore hits
 * the same null checks and the same completeness check as code using the with names. Callers start
 * with newBuilder, set all fourteen properties in any order, then call build or buildOptions.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

/**
 * The concrete class lives in AutoValue_VirtualProfileOptions, and its builder is the only way to
 * create an instance. That class stands beside it as source: the processor, which takes none of
 * its builder's names, is not run on it.
 */
abstract class VirtualProfileOptions2 implements IVirtualProfile.IOptions {

    /**
     * Each call creates a fresh builder with every property unset, so no builder state is shared
     * between callers.
     */
    public static VirtualProfileOptionsBuilder newBuilder() {
        return new AutoValue_VirtualProfileOptions.AutoValue_VirtualProfileOptions_Builder();
    }

    /**
     * Subclasses supply only the abstract with methods and buildOptions; every AutoBuilder method
     * is implemented here by delegation.
     */
    abstract static class VirtualProfileOptionsBuilder implements IVirtualProfile.IOptions.AutoBuilder {
        public abstract VirtualProfileOptionsBuilder withLastModifyTime(long lastModifyTime);

        public abstract VirtualProfileOptionsBuilder withLanguage(String language);

        public abstract VirtualProfileOptionsBuilder withHardHearing(boolean hardHearing);

        /**
         * Returns the narrower VirtualProfileOptions2 type, for callers holding this builder
         * directly rather than through the interface.
         */
        public abstract VirtualProfileOptions2 buildOptions();

        @Override
        public IVirtualProfile.IOptions build() {
            return buildOptions();
        }

        public abstract VirtualProfileOptionsBuilder withAudioLanguageLastModifyTime(long audioLanguageLastModifyTime);

        public abstract VirtualProfileOptionsBuilder withAudioLanguage(String audioLanguage);

        public abstract VirtualProfileOptionsBuilder withAudioDescriptionEnabled(boolean audioDescriptionEnabled);

        public abstract VirtualProfileOptionsBuilder withSubtitleLanguageLastModifyTime(long subtitleLanguageLastModifyTime);

        public abstract VirtualProfileOptionsBuilder withSubtitleLanguage(String subtitleLanguage);

        public abstract VirtualProfileOptionsBuilder withShowSubtitles(boolean showSubtitles);

        public abstract VirtualProfileOptionsBuilder withHardHearingLastModifyTime(long hardHearingLastModifyTime);

        public abstract VirtualProfileOptionsBuilder withKeyboardMode(String keyboardMode);

        public abstract VirtualProfileOptionsBuilder withAudioDescriptionLastModifyTime(long audioDescriptionLastModifyTime);

        public abstract VirtualProfileOptionsBuilder withShowSubtitlesLastModifyTime(long showSubtitlesLastModifyTime);

        public abstract VirtualProfileOptionsBuilder withKeyboardModeLastModifyTime(long keyboardModeLastModifyTime);

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setAudioDescriptionEnabled(final boolean audioDescriptionEnabled) {
            return withAudioDescriptionEnabled(audioDescriptionEnabled);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setAudioDescriptionLastModifyTime(final long audioDescriptionLastModifyTime) {
            return withAudioDescriptionLastModifyTime(audioDescriptionLastModifyTime);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setAudioLanguage(final String audioLanguage) {
            return withAudioLanguage(audioLanguage);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setAudioLanguageLastModifyTime(final long audioLanguageLastModifyTime) {
            return withAudioLanguageLastModifyTime(audioLanguageLastModifyTime);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setHardHearing(final boolean hardHearing) {
            return withHardHearing(hardHearing);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setHardHearingLastModifyTime(final long hardHearingLastModifyTime) {
            return withHardHearingLastModifyTime(hardHearingLastModifyTime);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setKeyboardMode(final String keyboardMode) {
            return withKeyboardMode(keyboardMode);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setKeyboardModeLastModifyTime(final long keyboardModeLastModifyTime) {
            return withKeyboardModeLastModifyTime(keyboardModeLastModifyTime);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setLanguage(final String language) {
            return withLanguage(language);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setLastModifyTime(final long lastModifyTime) {
            return withLastModifyTime(lastModifyTime);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setShowSubtitles(final boolean showSubtitles) {
            return withShowSubtitles(showSubtitles);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setShowSubtitlesLastModifyTime(final long showSubtitlesLastModifyTime) {
            return withShowSubtitlesLastModifyTime(showSubtitlesLastModifyTime);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setSubtitleLanguage(final String subtitleLanguage) {
            return withSubtitleLanguage(subtitleLanguage);
        }

        @Override
        public IVirtualProfile.IOptions.AutoBuilder setSubtitleLanguageLastModifyTime(final long subtitleLanguageLastModifyTime) {
            return withSubtitleLanguageLastModifyTime(subtitleLanguageLastModifyTime);
        }
    }
}
