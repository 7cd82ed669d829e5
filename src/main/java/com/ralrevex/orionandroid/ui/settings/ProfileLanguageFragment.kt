/*
 * Settings screen for the app language: it gives the shared preferences base fragment its title
 * and its default LANGUAGE item, and builds the language section once the activity exists.
 */
package com.ralrevex.orionandroid.ui.settings

import android.os.Bundle
import com.ralrevex.orionandroid.R

class ProfileLanguageFragment : BaseAppPreferencesFragment() {

    protected override val titleStringId = R.string.USER_SETTINGS_SECTION_APP_LANGUAGE_TITLE
    protected override val defaultSettingsItem: SettingsItem = SettingsItem.LANGUAGE

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initLanguageSection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
