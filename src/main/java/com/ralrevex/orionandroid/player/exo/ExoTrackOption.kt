/*
 * A parcelable IPlayerLanguage that holds a track index, language code, display name and option
 * name. It can be passed between components as a parcel. After construction only the display name
 * can change, and setDisplayName ignores null, so the existing name is kept.
 */
package com.ralrevex.orionandroid.player.exo

import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage
import kotlinx.android.parcel.Parcelize

/**
 * Parcel code is generated from the four constructor properties.
 */
@Parcelize
class ExoTrackOption(private var index: Int,
                     private var languageCode: String?,
                     private var displayName: String?,
                     private var optionName: String?)
    : IPlayerLanguage {

    override fun getIndex(): Int = index

    override fun getLanguageCode(): String? = languageCode

    override fun getDisplayName(): String? = displayName

    override fun getOptionName(): String? = optionName

    override fun setDisplayName(pDisplayName: String?) {
        if (pDisplayName != null) {
            displayName = pDisplayName
        }
    }
}
