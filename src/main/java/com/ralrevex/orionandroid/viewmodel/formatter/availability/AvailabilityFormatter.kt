package com.ralrevex.orionandroid.viewmodel.formatter.availability

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.utils.DateFormatUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The availability line of an item: when it becomes available, until when a replay or on-demand
 * title stays available, and how long a rental has left. Times are compared with the server time.
 */
class AvailabilityFormatter : KoinComponent {

    private val resources by inject<IResourceDependencies>()

    fun formatAvailability(model: ITitleCardDetailsModel): String = formatAvailability(model.toAvailabilityFormatterParams())

    /**
     * In this order: a future item gives "available from" its start date; a running rental its
     * remaining time; a past listing (not a recording) the end of its station's replay window; an
     * on-demand title its expiration date. Anything else, or a date already past, gives "".
     */
    fun formatAvailability(params: AvailabilityFormatterParams): String {
        val serverTime = IServerTime.Impl.get().serverTime
        return when {
            params.isFuture && params.startTime > 0 ->
                "${resources.getAvailabilityFrom()} ${formatDate(params.startTime, resources.getReplayAvailabilityDateFormat())}"
            params.rentalEntitlementEnd > serverTime ->
                resources.getRemainingRentalTime().format(getExpirationTextForRented(params.rentalEntitlementEnd))
            !params.listingIdAsString.isNullOrEmpty() && !params.isRecording && !params.isLive -> {
                val window = params.stationReplayAvailability
                val replayEnd = if (window != null && window > 0 && params.startTime > 0) params.startTime + window else 0L
                if (replayEnd > serverTime) formatUntil(replayEnd, resources.getReplayAvailabilityDateFormat()) else ""
            }
            (params.expirationDate ?: 0L) > serverTime ->
                formatUntil(params.expirationDate!!, resources.getVodExpirationDateFormat())
            else -> ""
        }
    }

    /**
     * The time left until [entitlementEnd] (millis), in its largest whole unit: "2 days", "5 hours",
     * "1 minute". A time already past gives "".
     */
    fun getExpirationTextForRented(entitlementEnd: Long): String {
        val left = entitlementEnd - IServerTime.Impl.get().serverTime
        if (left <= 0) {
            return ""
        }
        val days = TimeUnit.MILLISECONDS.toDays(left).toInt()
        val hours = TimeUnit.MILLISECONDS.toHours(left).toInt()
        val minutes = TimeUnit.MILLISECONDS.toMinutes(left).toInt().coerceAtLeast(1)
        return when {
            days > 0 -> "$days ${resources.getNumberOfDays(days)}"
            hours > 0 -> "$hours ${resources.getNumberOfHours(hours)}"
            else -> "$minutes ${resources.getNumberOfMinutes(minutes)}"
        }
    }

    /**
     * The same for an entitlement end given as the backend's date text; text that doesn't parse
     * gives "".
     */
    fun getExpirationTextForRented(entitlementEnd: String?): String {
        val end = DateFormatUtils.getMillisecondsByPatternWithTimeZone(entitlementEnd) ?: return ""
        return getExpirationTextForRented(end)
    }

    private fun formatUntil(time: Long, pattern: String) = "${resources.getAvailabilityUntil()} ${formatDate(time, pattern)}"

    private fun formatDate(time: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        IServerTime.Impl.get().setTimeZoneForDateFormat(format)
        return format.format(Date(time))
    }
}
