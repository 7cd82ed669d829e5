/*
 * Ties a stored subscription-applied preference to the active virtual profile. Reads and writes go
 * through PreferenceUtils only when a profile is active and is not shared. Otherwise
 * isSubscriptionApplied reports false and setSubscriptionApplied does nothing.
 */
package com.ralrevex.orionandroid.utils

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.xcore.impl.utils.PreferenceUtils

object ProfileSubscriptionUtils {

    private fun isPersonalProfile(activeVirtualProfileHolder: IActiveVirtualProfileHolder): Boolean {
        val profile = activeVirtualProfileHolder.activeProfileModel
        return profile != null && !profile.isSharedProfile
    }

    @JvmStatic
    fun isSubscriptionApplied(activeVirtualProfileHolder: IActiveVirtualProfileHolder): Boolean {
        return isPersonalProfile(activeVirtualProfileHolder) && PreferenceUtils.isSubscriptionApplied()
    }

    @JvmStatic
    fun resetSubscriptionApplied() {
        // Stores true unconditionally, without the personal-profile check that
        // setSubscriptionApplied applies.
        PreferenceUtils.setSubscriptionApplied(true)
    }

    @JvmStatic
    fun setSubscriptionApplied(activeVirtualProfileHolder: IActiveVirtualProfileHolder, isSubscriptionApplied: Boolean) {
        if (isPersonalProfile(activeVirtualProfileHolder)) {
            PreferenceUtils.setSubscriptionApplied(isSubscriptionApplied)
        }
    }
}
