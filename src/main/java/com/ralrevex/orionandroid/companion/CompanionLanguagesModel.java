/*
 * Immutable value of the companion stream's audio and subtitle languages. AutoValue generates the
 * class from ICompanionLanguagesModel's getters, and it is filled through the Builder that
 * builder() returns.
 */
package com.ralrevex.orionandroid.companion;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.ArrayList;

@AutoValue
public abstract class CompanionLanguagesModel implements ICompanionLanguagesModel {

    public static Builder builder() {
        return new AutoValue_CompanionLanguagesModel.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setSelectedAudio(@Nullable IPlayerLanguage selectedAudio);

        public abstract Builder setSelectedSubtitles(@Nullable IPlayerLanguage selectedSubtitles);

        public abstract Builder setAvailableAudio(ArrayList<IPlayerLanguage> availableAudio);

        public abstract Builder setAvailableSubtitles(ArrayList<IPlayerLanguage> availableSubtitles);

        /**
         * Throws if either available list was never set. The selected languages may stay null.
         */
        public abstract CompanionLanguagesModel build();
    }
}
