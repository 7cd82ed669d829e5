/*
 * Records how long each station was watched per profile in the watch session table, and removes
 * old rows. The callback variants hand the work to one single-thread executor, so queued writes
 * run one at a time in submission order. The plain variants write on the calling thread inside
 * their own transaction.
 */
package com.ralrevex.orionandroid.viewmodel.mymostwatched.editor

import android.content.ContentValues

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.extensions.isWorker
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.cq5.features.MostWatchedOnDevice
import com.ralrevex.orionandroid.xcore.impl.model.WatchSession

import java.util.concurrent.Executors

class WatchSessionEditor : IWatchSessionEditor {
    private val executor = Executors.newSingleThreadExecutor()

    companion object {
        // Both lookups pick the newest session for the station by end_time, and accept rows whose
        // profile_id is null as well as rows with the given profile.
        private val selectSessionIdQuery =
                "SELECT _id FROM ${WatchSession.TABLE} WHERE ( profile_id is null OR profile_id = '%s' ) AND station_id = '%s' ORDER BY end_time DESC LIMIT 1"
        private val selectDurationQuery =
                "SELECT duration FROM ${WatchSession.TABLE} WHERE ( profile_id is null OR profile_id = '%s' ) AND station_id = '%s' ORDER BY end_time DESC LIMIT 1"

        // Adds to the newest session's duration and moves its end_time. If no row matches, the _id
        // subquery yields null and no row changes.
        private val updateSessionQuery =
                "UPDATE ${WatchSession.TABLE} SET duration = ($selectDurationQuery) + %d, end_time = %d WHERE _id = ($selectSessionIdQuery) "
    }

    @MainThread
    override fun save(profileId: String?, stationId: String, duration: Long, callback: () -> Unit) {
        executor.execute {
            save(profileId, stationId, duration)
            // The callback runs on the executor thread after the write, not on the main thread.
            callback()
        }
    }

    @WorkerThread
    override fun save(profileId: String?, stationId: String, duration: Long) {
        val writableConnection = ContentProvider.writableConnection()
        try {
            writableConnection.beginTransaction()
            writableConnection.insert(WatchSession.TABLE, ContentValues().apply {
                put("profile_id", profileId)
                put("station_id", stationId)
                put("end_time", System.currentTimeMillis())
                put("duration", duration)
            })
            // This line is reached only if the insert did not throw, so a failed insert is not
            // committed.
            writableConnection.setTransactionSuccessful()
        } finally {
            writableConnection.endTransaction()
        }
    }

    @MainThread
    override fun update(profileId: String?, stationId: String, duration: Long, callback: () -> Unit) {
        executor.execute {
            update(profileId, stationId, duration)
            callback()
        }
    }

    @WorkerThread
    override fun update(profileId: String?, stationId: String, duration: Long) {
        val writableConnection = ContentProvider.writableConnection()
        try {
            writableConnection.beginTransaction()
            // quotes are doubled so the values stay inside the SQL string literals
            val safeProfileId = profileId?.replace("'", "''")
            val safeStationId = stationId.replace("'", "''")
            // The arguments follow the placeholder order: the duration subquery's two strings, the
            // added duration, the new end_time, then the id subquery's two strings. A null
            // profileId is formatted as the text null. A newest duration of 300 plus 60 stores
            // 360.
            val finalQuery = updateSessionQuery.format(safeProfileId, safeStationId, duration, System.currentTimeMillis(), safeProfileId, safeStationId)
            writableConnection.execSQL(finalQuery)
            writableConnection.setTransactionSuccessful()
        } finally {
            writableConnection.endTransaction()
        }
    }

    @AnyThread
    override fun deleteExpired() {
        // When not called on a worker thread, the method queues itself on the executor instead of
        // deleting on the current thread.
        if (Thread.currentThread().isWorker()) {
            val writableConnection = ContentProvider.writableConnection()
            try {
                writableConnection.beginTransaction()
                val currentTime = System.currentTimeMillis()
                val mostWatchedOnDevice = HorizonConfig.getInstance().cq5.jcrContent?.features?.mostWatchedOnDevice
                        ?: MostWatchedOnDevice(false)
                val watchSessionSelectionPeriod = mostWatchedOnDevice.watchSessionSelectionPeriod
                // Rows that ended before now minus the selection period are removed. With now at
                // 1000000 and a period of 600000, every row ending before 400000 is deleted.
                writableConnection.delete(WatchSession.TABLE, "end_time < ? ", StringUtil.toStringArray(currentTime - watchSessionSelectionPeriod))
                writableConnection.setTransactionSuccessful()
            } finally {
                writableConnection.endTransaction()
            }
        } else {
            executor.execute { deleteExpired() }
        }
    }
}
