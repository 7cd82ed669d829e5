/*
 * Plain popup item: a name, an icon defaulting to the general-profile drawable, and an optional
 * tint color.
 */
package com.ralrevex.horizon.ui.popup.v2.virtualprofiles

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.ralrevex.horizon.ui.R

data class VirtualProfilePopupSimpleItem @JvmOverloads constructor(
    val name: String,
    @DrawableRes val icon: Int = R.drawable.ic_general_profile_active,
    @ColorInt val tintColor: Int? = null
)
