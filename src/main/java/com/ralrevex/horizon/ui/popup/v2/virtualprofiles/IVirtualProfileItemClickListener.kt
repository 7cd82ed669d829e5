package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

/**
 * Hears a tap on a profile of the profiles popup.
 */
interface IVirtualProfileItemClickListener {
    fun onItemClick(profile: IVirtualProfilesModel)
}
