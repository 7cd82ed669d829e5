/*
 * Loads and stores details for a listing through ListingDetailsService at a random moment before a
 * given end time. Depending on the seconds left, scheduleNextListing fetches at once on the
 * caller's thread, schedules a Timer task or does nothing. Both ids are read and written under the
 * instance lock, so repeat calls for a pending or loaded listing do nothing.
 */
package com.ralrevex.orionandroid.viewmodel.player

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService

import java.util.Random
import java.util.Timer
import java.util.TimerTask

internal class NextRandomListingFetcher {

    private var timer: Timer? = null
    private var loadedListingId = ""
    /**
     * Id with a pending task; empty when none is pending.
     */
    private var scheduledListingId = ""


    private inner class ListingRefreshTask internal constructor(private val listingId: String) : TimerTask() {
        override fun run() {
            fetchListing(listingId)
        }
    }

    // random whole number of seconds in [0, max), in milliseconds
    private fun randomDelayMillis(max: Int = MAX_DURATION)
            = Random().nextInt(max) * 1000L

    /**
     * The load runs outside the lock; if it throws, the exception is swallowed and both ids keep
     * their old values.
     */
    private fun fetchListing(listingId: String) {
        try {
            ListingDetailsService(listingId).loadAndStore()
            synchronized(this) {
                loadedListingId = listingId

                if (scheduledListingId == listingId) {
                    scheduledListingId = ""
                }
            }
        } catch (ignored: Exception) {
        }
    }

    fun resetTimer() {
        timer?.cancel()
        timer = null
    }

    @Synchronized
    fun scheduleNextListing(pListingId: String, pEndTime: Long) {
        //don't schedule reload task if it's already scheduled or fetched
        if (scheduledListingId != pListingId && loadedListingId != pListingId) {
            val currentTime = IServerTime.Impl.get().serverTime
            val delayInMilliseconds = pEndTime - currentTime
            // Division truncates toward zero, so anything from -999 to 999 ms gives 0 s and
            // fetches at once.
            val delayInSeconds = (delayInMilliseconds / 1000).toInt()

            // Cancelling drops the previous listing's task, and a cancelled Timer takes no new
            // tasks, hence the recreation below.
            if (scheduledListingId.isNotEmpty() && delayInSeconds >= 0) {
                resetTimer()
            }

            if (timer == null) {
                timer = Timer()
            }

            if (delayInSeconds in 0..MIN_DURATION) {
                scheduledListingId = ""
                fetchListing(pListingId)
                return

            } else if (delayInSeconds in MIN_DURATION + 1 until MAX_DURATION) {
                // Fires at a random point before the end: 300 s left gives a delay of 1 to 300 s;
                // in the branch below, 900 s left gives 301 to 900 s; a negative delay schedules
                // nothing.
                timer?.schedule(ListingRefreshTask(pListingId), delayInMilliseconds - randomDelayMillis(delayInSeconds))

            } else if (delayInSeconds < 600) return else
                timer?.schedule(ListingRefreshTask(pListingId), delayInMilliseconds - randomDelayMillis())
            scheduledListingId = pListingId
        }
    }

    companion object {
        const val MIN_DURATION = 60
        const val MAX_DURATION = 600
    }
}
