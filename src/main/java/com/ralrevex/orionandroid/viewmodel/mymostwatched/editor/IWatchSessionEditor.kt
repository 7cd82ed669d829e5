/*
 * Declares the watch-session writes in pairs: the overloads marked for the main thread take a
 * callback, their worker-thread twins take none, and deleteExpired may be called from any thread.
 */
package com.ralrevex.orionandroid.viewmodel.mymostwatched.editor

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

interface IWatchSessionEditor {

    @MainThread
    fun save(profileId: String?, stationId: String, duration: Long, callback: () -> Unit)

    @WorkerThread
    fun save(profileId: String?, stationId: String, duration: Long)

    @MainThread
    fun update(profileId: String?, stationId: String, duration: Long, callback: () -> Unit)

    @WorkerThread
    fun update(profileId: String?, stationId: String, duration: Long)

    @AnyThread
    fun deleteExpired()
}
