package com.ralrevex.orionandroid.recordings

import org.koin.java.KoinJavaComponent

/**
 * Keeps the cache of recording states up to date while started, and tells its listeners when a
 * recording state changes; the app's Koin module holds the one instance.
 */
interface IRecordingStateCacheManager {

    fun start()

    fun stop()

    fun refreshCache()

    fun addRecordindStateChangedListener(listener: IDvrStateChangeListener)

    fun removeRecordindStateChangedListener(listener: IDvrStateChangeListener)

    interface IDvrStateChangeListener {
        fun onDvrStateChanged()
    }

    companion object Impl {
        @JvmStatic
        fun get(): IRecordingStateCacheManager = KoinJavaComponent.get(IRecordingStateCacheManager::class.java)
    }
}
