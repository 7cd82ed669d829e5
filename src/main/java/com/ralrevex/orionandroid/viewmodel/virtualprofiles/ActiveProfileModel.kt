/*
 * Carries the chosen active profile and whether the previously active one went missing.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

data class ActiveProfileModel(
    val activeProfile: IVirtualProfilesModel?,
    val wasPreviousProfileRemoved: Boolean = false)
