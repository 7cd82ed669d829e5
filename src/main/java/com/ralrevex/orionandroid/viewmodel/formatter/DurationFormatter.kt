package com.ralrevex.orionandroid.viewmodel.formatter

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Writes durations given in seconds with the short unit names ("1h 30min"). Parts that are 0
 * are left out; a duration of 0 or less gives "".
 */
class DurationFormatter : KoinComponent {

    private val resources by inject<IResourceDependencies>()

    /**
     * Hours and minutes; the seconds are dropped.
     */
    fun formatDuration(durationSeconds: Int): String = format(durationSeconds.toLong(), false)

    fun formatDurationToHoursMinutesSeconds(durationSeconds: Long): String = format(durationSeconds, true)

    /**
     * The title card's duration; none gives "".
     */
    fun formatDurationToHoursMinutesSeconds(model: ITitleCardDetailsModel): String =
        format(model.duration?.toLong() ?: 0, true)

    private fun format(durationSeconds: Long, withSeconds: Boolean): String {
        if (durationSeconds <= 0) {
            return ""
        }
        val parts = mutableListOf<String>()
        val hours = durationSeconds / 3600
        val minutes = durationSeconds % 3600 / 60
        val seconds = durationSeconds % 60
        if (hours > 0) {
            parts.add("$hours${resources.getDurationHourShort()}")
        }
        if (minutes > 0) {
            parts.add("$minutes${resources.getDurationMinShort()}")
        }
        if (withSeconds && seconds > 0) {
            parts.add("$seconds${resources.getDurationSecShort()}")
        }
        // Under a minute without seconds still shows as one minute rather than nothing.
        if (parts.isEmpty()) {
            parts.add("1${resources.getDurationMinShort()}")
        }
        return parts.joinToString(" ")
    }
}
