/*
 * Turns a response into a CQMessages object via the Gson base processor and hands the parsed
 * result back without writing it anywhere.
 */
package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.Context

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.xcore.gson.cqmessages.CQMessages

class CQMessageProcessor : AbstractGsonProcessor<CQMessages>(CQMessages::class.java) {

    /**
     * Empty body, so this processor never persists the parsed messages.
     */
    override fun cache(context: Context?, dataSourceRequest: DataSourceRequest?, result: CQMessages?) {

    }

    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }


    companion object {
        const val SYSTEM_SERVICE_KEY: String = "xcore:cqmessage:processor"
    }

}
