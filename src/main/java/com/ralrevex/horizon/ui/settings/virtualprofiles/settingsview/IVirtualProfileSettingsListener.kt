package com.ralrevex.horizon.ui.settings.virtualprofiles.settingsview

/**
 * Hears the buttons of the profile row of the settings.
 */
interface IVirtualProfileSettingsListener {
    fun onAddProfileClick()

    fun onLogOutClick()

    fun onLoginClick()

    fun onShowAllProfilesClick()
}
