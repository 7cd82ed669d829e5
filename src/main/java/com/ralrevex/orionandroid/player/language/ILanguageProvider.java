/*
 * Contract for choosing player audio and subtitle tracks: a provider exposes one
 * IStreamLanguageProvider per stream type, reports user choices through
 * ILanguageSelectionListener, and receives track data through updateStore.
 */
package com.ralrevex.orionandroid.player.language;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.List;
import java.util.Locale;

public interface ILanguageProvider {
    IStreamLanguageProvider getAudioProvider();

    IStreamLanguageProvider getSubsProvider();

    void setOnLanguageSelect(ILanguageSelectionListener languageSelectionListener);

    interface ILanguageSelectionListener {
        void onLanguageAudioSelect(IPlayerLanguage language);

        void onLanguageSubtitlesSelect(IPlayerLanguage language);
    }

    interface IStreamLanguageProvider {
        boolean isAvailable();

        List<IPlayerLanguage> getTracksList();

        IPlayerLanguage getDefaultItem();

        IPlayerLanguage getCurrentTrack();

        @Nullable
        IPlayerLanguage getPreselectedTrack();

        IPlayerLanguage findPreselectedInAvailable();

        @Nullable
        IPlayerLanguage findPreselectedOrByLocaleInAvailable(@Nullable Locale currentLocale);

        void select(IPlayerLanguage track);
    }

    /**
     * In AbstractLanguageProvider, the track lists stay empty and the current track stays null
     * until this is called with non-null arguments.
     */
    void updateStore(Context context, IPlayerLanguageCapabilities capabilities);
}
