/*
 * Lifecycle contract for bulk listing caching: start, restart, pause, resume and stop. getRange
 * returns a nullable Long range for a URL.
 */
package com.ralrevex.orionandroid.componentprovider.bulk

import com.google.common.collect.Range

interface IBulkListingManager {
    fun hasStarted(): Boolean
    fun start()
    fun restart()
    fun insert(time: Long)
    fun pause()
    fun resume()
    fun stop()
    fun getRange(url: String): Range<Long>?
    fun isCaching(): Boolean
}
