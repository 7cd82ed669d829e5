/*
 * Sends a blocking PUT with an empty body to the given session URL through the OkHttp data source
 * and returns Unit.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest

class ClosePlaybackSessionService(private val sessionUrl: String) : BackendServiceWithCondition<Unit>() {

    /**
     * executeSync waits for the request to finish on the calling thread; the processor key picks
     * how the empty reply is handled.
     */
    override fun loadAndStoreChecked(): Unit = Core.with<Unit>(ContextHolder.get())
                .setDataSourceRequest(PutDataSourceRequest(sessionUrl, ""))
                .setProcessorKey("xcore:post:empty:result:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync()
}
