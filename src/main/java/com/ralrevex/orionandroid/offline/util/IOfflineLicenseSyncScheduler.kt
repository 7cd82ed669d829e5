package com.ralrevex.orionandroid.offline.util

/**
 * An activity that renews the offline licences in the background while it is in the foreground.
 */
interface IOfflineLicenseSyncScheduler {

    /**
     * The state the activity starts in; -1 when it has none, and the sync is then scheduled at
     * creation.
     */
    fun getDefaultState(): Int

    fun scheduleLicenseSync()
}
