/*
 * Immutable value for one device popup entry: type, title, drawable icon, enabled flag.
 */
package com.ralrevex.horizon.ui.popup.v1.items

import androidx.annotation.DrawableRes

data class DevicesPopupItem(val type: Int, val title: String, @DrawableRes val icon: Int, val isEnabled: Boolean)
