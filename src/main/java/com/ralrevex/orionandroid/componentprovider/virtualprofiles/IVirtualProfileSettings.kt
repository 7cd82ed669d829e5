package com.ralrevex.orionandroid.componentprovider.virtualprofiles

/**
 * The language and accessibility settings of a virtual profile.
 */
interface IVirtualProfileSettings {
    val appLanguage: String
    val audioLanguage: String
    val subtitlesLanguage: String
    val isSubtitlesEnabled: Boolean
    val isAudioDescriptionEnabled: Boolean
}
