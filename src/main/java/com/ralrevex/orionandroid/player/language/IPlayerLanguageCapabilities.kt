package com.ralrevex.orionandroid.player.language

import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage

/**
 * The audio and subtitle tracks that a player (or a cast receiver) offers, the selected ones, and
 * the provider that keeps the user's choice.
 */
interface IPlayerLanguageCapabilities {
    val audioInfo: List<IPlayerLanguage>?
    val subtitlesInfo: List<IPlayerLanguage>?
    val selectedAudioLocale: IPlayerLanguage?
    val selectedSubtitlesLocale: IPlayerLanguage?
    val langProvider: ILanguageProvider?

    fun selectAudioInfo(lang: IPlayerLanguage?)

    fun selectSubtitlesInfo(lang: IPlayerLanguage?)
}
