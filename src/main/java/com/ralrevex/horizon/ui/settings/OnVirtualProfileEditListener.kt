package com.ralrevex.horizon.ui.settings

/**
 * Hears a tap on a profile's edit button.
 */
interface OnVirtualProfileEditListener {
    fun onEditProfile(profileId: String)
}
