package com.ralrevex.orionandroid.viewmodel.cq.messages

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.gson.cqmessages.CQMessages
import com.ralrevex.orionandroid.xcore.impl.processor.CQMessageProcessor

/**
 * Whether the EOS migration message is to be shown now: the CQ messages carry it and the server
 * time lies within its start and end time (both inclusive).
 */
class EosMessageAvailabilityExecutable : BaseExecutable<Boolean>() {

    override fun execute(): Boolean {
        val messages = Core.with(ContextHolder.get())
            .setDataSourceRequest(DataSourceRequest(Api.Settings.getCQMessagesUri()).setCacheable(false))
            .setProcessorKey(CQMessageProcessor.SYSTEM_SERVICE_KEY)
            .setDataSourceKey("xcore:okhttpdatasource")
            .executeSync() as CQMessages?
        val message = messages?.jcrContent?.eosMigrationMessage ?: return false
        return IServerTime.Impl.get().serverTime in message.startTime..message.endTime
    }
}
