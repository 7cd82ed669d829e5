/*
 * Supplies ExoTrackOption objects to the shared language provider. The base class gets two fixed
 * options: index -1, which is named with the localized subtitles-off string, and index -2, which
 * has no names. Options built later use the same -2 index for preselected items.
 */
package com.ralrevex.orionandroid.player.exo

import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.player.language.AbstractLanguageProvider
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage

class ExoLangProvider
    : AbstractLanguageProvider(
    ExoTrackOption(-1, "None", ContextHolder.get().getString(R.string.SUBTITLES_OFF), "None"),
    ExoTrackOption(-2, "None", null, null)) {

    override fun createLanguage(index: Int, optionName: String?, languageCode: String?): IPlayerLanguage {
        // The option name fills both the display name and the option name, and the language code
        // is kept apart from them.
        return ExoTrackOption(index, languageCode, optionName, optionName)
    }

    override fun createPreselectedItem(langCode: String?, langName: String?): IPlayerLanguage {
        // The -2 index marks a preselected entry rather than a real track position.
        return ExoTrackOption(-2, langCode, langName, langName)
    }

}
