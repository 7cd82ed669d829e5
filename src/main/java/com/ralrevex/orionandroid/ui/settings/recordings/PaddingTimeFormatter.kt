/*
 * Formats a padding duration given in seconds as localized display text.
 */
package com.ralrevex.orionandroid.ui.settings.recordings

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies

class PaddingTimeFormatter constructor(private val resources: IResourceDependencies) {

    companion object

    fun format(seconds: Int): String {
        // Zero gives the "none" label and anything below 60, negatives included, uses the seconds
        // template. Larger values are shown in whole minutes: 150 becomes 2 with its minutes word.
        return when {
            seconds == 0 -> resources.getSettingRecordingsPickerNone()
            seconds < 60 -> String.format(resources.getRewindHintSeconds(), seconds)
            else -> {
                val minutes: Int = seconds / 60
                String.format("%d %s", minutes, resources.getNumberOfMinutes(minutes))
            }
        }
    }
}
