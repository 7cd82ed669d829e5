package com.ralrevex.orionandroid.companion;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.ArrayList;

/**
 * The audio and subtitle languages that the companion device's stream has, and the ones selected.
 */
public interface ICompanionLanguagesModel {

    @Nullable
    IPlayerLanguage getSelectedAudio();

    @Nullable
    IPlayerLanguage getSelectedSubtitles();

    ArrayList<IPlayerLanguage> getAvailableAudio();

    ArrayList<IPlayerLanguage> getAvailableSubtitles();
}
