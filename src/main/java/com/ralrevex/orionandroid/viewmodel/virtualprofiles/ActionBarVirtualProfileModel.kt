/*
 * Pairs an optional active virtual profile with a list of account profiles.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

data class ActionBarVirtualProfileModel(
    val activeProfile: IVirtualProfilesModel?,
    val accounts: List<IVirtualProfilesModel>
)
