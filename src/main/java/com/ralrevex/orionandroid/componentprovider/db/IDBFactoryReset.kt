/*
 * Clears the app database on a worker thread, and can keep the EPG data.
 */
package com.ralrevex.orionandroid.componentprovider.db

import android.content.Context
import androidx.annotation.WorkerThread

interface IDBFactoryReset {
    @WorkerThread
    fun clearDatabase(context: Context, isKeepEpgData: Boolean)
}
