/*
 * Reads the opt-in on a cached thread pool, then posts the resulting flow state to the callback
 * through a main-looper handler.
 */
package com.ralrevex.orionandroid.ui.startup.optinflow

import android.os.Handler
import android.os.Looper

import com.ralrevex.m4w.core.models.OptIn
import com.ralrevex.m4w.core.utils.OptInUtil
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.model.websession.WebSession

object OptInFlowStateResolver {

    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Any exception becomes null, so a flow state is still computed and delivered when reading
     * fails.
     */
    private fun loadOptIn(): OptIn? = try {
        OptInUtil.getOptIn()
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun resolve(session: WebSession, callback: (Int) -> Unit) {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute {
            val optIn = loadOptIn()
            uiHandler.post { callback(OptInFlowHelper.getOptInFlowState(session, optIn)) }
        }
    }
}
