/*
 * Gson model of profile options whose fields are all nullable and default to null. It can be
 * copied into ContentValues for database storage under column names that differ from its JSON
 * keys.
 */
package com.ralrevex.orionandroid.xcore.impl.model

import android.content.ContentValues
import com.google.gson.annotations.SerializedName

data class VirtualProfileOptions(@SerializedName("lang") val language: String? = null,

                                 @SerializedName("audioLang") val audioLanguage: String? = null,

                                 @SerializedName("subLang") val subtitlesLanguage: String? = null,

                                 @SerializedName("showSubtitles") val isSubtitlesOn: Boolean? = null,

                                 @SerializedName("audioDescription") val isAudioDescriptionOn: Boolean? = null) {

    /**
     * Puts all five keys even when a field is null, storing a null value, so a write clears
     * columns for options that were not sent.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()

        with(contentValues) {
            put("option_language", language)
            put("option_audio_language", audioLanguage)
            put("option_subtitles_language", subtitlesLanguage)
            put("SHOW_SUBTITLES", isSubtitlesOn)
            put("AUDIO_DESCRIPTION", isAudioDescriptionOn)
        }

        return contentValues
    }
}
