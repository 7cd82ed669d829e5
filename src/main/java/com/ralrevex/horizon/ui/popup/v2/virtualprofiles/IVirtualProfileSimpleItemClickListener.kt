package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

/**
 * Hears a tap on a row of the profiles popup that carries no profile (add a profile, the active
 * profile's header).
 */
interface IVirtualProfileSimpleItemClickListener {
    fun onItemClick()
}
