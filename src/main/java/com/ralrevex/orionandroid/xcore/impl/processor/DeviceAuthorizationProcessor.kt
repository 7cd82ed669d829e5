/*
 * Parses a device authentication reply into a DeviceAuthenticationResponse through the Gson base
 * processor and reports SYSTEM_SERVICE_KEY from getAppServiceKey as the name it is registered
 * under.
 */
package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.Context

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.xcore.gson.response.DeviceAuthenticationResponse

class DeviceAuthorizationProcessor : AbstractGsonProcessor<DeviceAuthenticationResponse>(DeviceAuthenticationResponse::class.java) {

    /**
     * A no-op, so the parsed response is only returned and not stored.
     */
    override fun cache(context: Context, dataSourceRequest: DataSourceRequest, result: DeviceAuthenticationResponse) {

    }

    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }


    companion object {
        const val SYSTEM_SERVICE_KEY: String = "xcore:DeviceAuthorizationProcessor:processor"
    }
}
