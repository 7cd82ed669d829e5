package com.ralrevex.orionandroid.componentprovider.bulk

import android.content.Context
import android.util.Log
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.google.common.collect.Range
import com.ralrevex.orionandroid.extensions.resetToStartOfDay
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.util.DateUtil
import com.ralrevex.orionandroid.xcore.impl.http.ListingBulkHttpAndroidDataSource
import com.ralrevex.orionandroid.xcore.processor.ListingEpgProcessor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Caches the TV guide: the listings of all stations, one day per bulk request, into the listings
 * table (ListingEpgProcessor stores them and broadcasts ACTION_LISTING_UPDATED with the day's "s"
 * and "e"). start() queues every day of the guide's window, today first, then the days ahead, then
 * the days back; insert(time) moves the day of that time to the front, so the day a guide shows is
 * loaded next. The days are loaded one after another on a background thread.
 */
class BulkListingManager(private val context: Context) : IBulkListingManager {

    private val executor = Executors.newSingleThreadExecutor()
    private val days = ArrayDeque<Long>()
    private val ranges = ConcurrentHashMap<String, Range<Long>>()

    @Volatile
    private var started = false

    @Volatile
    private var paused = false

    @Volatile
    private var loading = false

    /**
     * Set by restart(): the days of that pass are loaded again, whatever was stored before.
     */
    @Volatile
    private var forceUpdate = false

    override fun hasStarted(): Boolean = started

    override fun start() {
        synchronized(days) {
            if (started) {
                return
            }
            started = true
            paused = false
            for (day in guideDays()) {
                if (!days.contains(day)) {
                    days.addLast(day)
                }
            }
        }
        schedule()
    }

    /**
     * After a change of country or language: everything is asked for again.
     */
    override fun restart() {
        stop()
        forceUpdate = true
        start()
    }

    override fun insert(time: Long) {
        val day = startOfDay(time)
        synchronized(days) {
            days.remove(day)
            days.addFirst(day)
        }
        schedule()
    }

    override fun pause() {
        paused = true
    }

    override fun resume() {
        paused = false
        schedule()
    }

    /**
     * The days not yet asked for are dropped; a request already running ends on its own.
     */
    override fun stop() {
        synchronized(days) {
            started = false
            paused = false
            forceUpdate = false
            days.clear()
        }
    }

    override fun getRange(url: String): Range<Long>? = ranges[url]

    override fun isCaching(): Boolean = loading || (!paused && synchronized(days) { days.isNotEmpty() })

    private fun schedule() {
        synchronized(days) {
            if (loading || paused || days.isEmpty()) {
                return
            }
            loading = true
        }
        executor.execute {
            while (true) {
                val day = synchronized(days) {
                    if (paused || days.isEmpty()) {
                        loading = false
                        if (days.isEmpty()) {
                            forceUpdate = false
                        }
                        null
                    } else {
                        days.removeFirst()
                    }
                } ?: break
                load(day)
            }
        }
    }

    private fun load(day: Long) {
        val end = nextDay(day)
        val format = SimpleDateFormat(DAY_FORMAT, Locale.US)
        format.timeZone = DateUtil.getCalendar().timeZone
        val url = Api.Listings.getBulkListingUrl(format.format(day), DAYS_PER_REQUEST)
        ranges[url] = Range.closedOpen(day, end)
        val request = DataSourceRequest(url)
        request.putParam("s", day.toString())
        request.putParam("e", end.toString())
        request.setCacheable(true)
        request.setCacheExpiration(CACHE_EXPIRATION)
        request.setForceUpdateData(forceUpdate)
        try {
            Core.with(context)
                    .setProcessorKey(ListingEpgProcessor.APP_SERVICE_KEY)
                    .setDataSourceKey(ListingBulkHttpAndroidDataSource.SYSTEM_SERVICE_KEY)
                    .setDataSourceRequest(request)
                    .executeSync()
        } catch (e: Exception) {
            // the day stays unloaded: a guide that shows it asks for it again through insert()
            Log.w(TAG, "Listings of $url not loaded", e)
        }
    }

    /**
     * Today first, then each day ahead up to the guide's forward hours, then each day back as far
     * as its backward hours reach.
     */
    private fun guideDays(): List<Long> {
        val config = HorizonConfig.getInstance()
        val today = startOfDay(DateUtil.getCurrentCalendar().timeInMillis)
        val result = mutableListOf(today)
        val calendar = DateUtil.getCalendar()
        calendar.timeInMillis = today
        repeat(DateUtil.hoursToDays(config.hoursForward)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            result += calendar.timeInMillis
        }
        calendar.timeInMillis = today
        repeat((config.hoursBackward + 23) / 24) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            result += calendar.timeInMillis
        }
        return result
    }

    private fun startOfDay(time: Long): Long {
        val calendar = DateUtil.getCalendar()
        calendar.timeInMillis = time
        calendar.resetToStartOfDay()
        return calendar.timeInMillis
    }

    private fun nextDay(day: Long): Long {
        val calendar = DateUtil.getCalendar()
        calendar.timeInMillis = day
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        return calendar.timeInMillis
    }

    companion object {
        private const val TAG = "BulkListingManager"
        private const val DAY_FORMAT = "yyyyMMdd"
        private const val DAYS_PER_REQUEST = 1
        /**
         * A day loaded within this time is not asked for again, unless restart() forces it.
         */
        private const val CACHE_EXPIRATION = 60 * 60 * 1000L
    }
}
