package com.ralrevex.orionandroid.ui.settings

import android.os.Bundle
import com.ralrevex.orionandroid.R

/**
 * The app preferences screen: without personal profiles the app's language is chosen here.
 */
class AppPreferencesFragment : BaseAppPreferencesFragment() {

    override val titleStringId = R.string.SETTINGS_APP_PREFERENCES_MENU_TITLE
    override val defaultSettingsItem: SettingsItem = SettingsItem.STREAM_SETTINGS

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initLanguageSection()
    }

    companion object {
        @JvmStatic
        fun newInstance() = AppPreferencesFragment()
    }
}
