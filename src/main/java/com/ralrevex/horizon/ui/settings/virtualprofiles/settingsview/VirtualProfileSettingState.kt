package com.ralrevex.horizon.ui.settings.virtualprofiles.settingsview

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

/**
 * The states of the profile row of the settings.
 */
interface VirtualProfileSettingState {
    /** Not logged in: a login button. */
    fun loginState()

    /** Not logged in, with the not-logged-in text. */
    fun loginStateLegacy()

    /** Logged in without profiles: the user's name and a logout button. */
    fun logoutState(userName: String)

    /** Logged in with profiles: the active profile and a button that lists them all. */
    fun multipleProfileState(model: IVirtualProfilesModel)

    /** Logged in, profiles offered but none made: the shared profile and an add button. */
    fun noProfilesState()
}
