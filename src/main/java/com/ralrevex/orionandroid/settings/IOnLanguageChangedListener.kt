package com.ralrevex.orionandroid.settings

/**
 * Told by LanguageChangeReceiver the app's new language once the user changed it.
 */
interface IOnLanguageChangedListener {
    fun onLanguageChanged(newAppLanguage: String)
}
