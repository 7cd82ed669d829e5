/*
 * Holds a profile's immutable language and accessibility preferences: app, audio and subtitle
 * languages, plus the subtitle and audio-description switches, with data-class equality.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfileSettings

data class VirtualProfileSettings(
        override val appLanguage: String,
        override val audioLanguage: String,
        override val subtitlesLanguage: String,
        override val isSubtitlesEnabled: Boolean,
        override val isAudioDescriptionEnabled: Boolean
) : IVirtualProfileSettings
