/*
 * Declares a virtual profile's options as a read-only interface, along with the AutoBuilder
 * interface that creates them. Each setting is paired with its own last-modify time, and the
 * options as a whole carry a separate last-modify time.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles;

/**
 * A virtual profile's settings.
 */
public interface IVirtualProfile {

    /**
     * The profile's options, each with the time it was last changed.
     */
    interface IOptions {

        /**
         * This time belongs to the options as a whole and is kept apart from the per-setting times
         * below.
         */
        long getLastModifyTime();

        String getLanguage();

        String getAudioLanguage();

        /**
         * Each setting below is followed by its own time in the same way, so a setting and its
         * time are read as a pair.
         */
        long getAudioLanguageLastModifyTime();

        String getSubtitleLanguage();

        long getSubtitleLanguageLastModifyTime();

        boolean isHardHearing();

        long getHardHearingLastModifyTime();

        boolean isAudioDescriptionEnabled();

        long getAudioDescriptionLastModifyTime();

        boolean isShowSubtitles();

        long getShowSubtitlesLastModifyTime();

        String getKeyboardMode();

        long getKeyboardModeLastModifyTime();

        /**
         * Each setter returns the builder so that calls chain, and build() gives the options with
         * the values set so far.
         */
        interface AutoBuilder {

            AutoBuilder setLastModifyTime(long lastModifyTime);

            AutoBuilder setLanguage(String language);

            AutoBuilder setAudioLanguage(String audioLanguage);

            AutoBuilder setAudioLanguageLastModifyTime(long audioLanguageLastModifyTime);

            AutoBuilder setSubtitleLanguage(String subtitleLanguage);

            AutoBuilder setSubtitleLanguageLastModifyTime(long subtitleLanguageLastModifyTime);

            AutoBuilder setHardHearing(boolean hardHearing);

            AutoBuilder setHardHearingLastModifyTime(long hardHearingLastModifyTime);

            AutoBuilder setAudioDescriptionEnabled(boolean audioDescriptionEnabled);

            AutoBuilder setAudioDescriptionLastModifyTime(long audioDescriptionLastModifyTime);

            AutoBuilder setShowSubtitles(boolean showSubtitles);

            AutoBuilder setShowSubtitlesLastModifyTime(long showSubtitlesLastModifyTime);

            AutoBuilder setKeyboardMode(String keyboardMode);

            AutoBuilder setKeyboardModeLastModifyTime(long keyboardModeLastModifyTime);

            IOptions build();
        }
    }
}
