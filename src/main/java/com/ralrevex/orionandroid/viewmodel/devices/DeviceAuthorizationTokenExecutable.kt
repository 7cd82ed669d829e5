/*
 * Requests a device authorization token. The device id is serialized into a JSON body and posted
 * to the user API's device authorization endpoint. The reply is parsed synchronously through the
 * xcore data source and processor keys. Session headers are added only for a logged-in user. The
 * method returns the token from the response, or null when there is no response.
 */
package com.ralrevex.orionandroid.viewmodel.devices

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.xcore.gson.response.DeviceAuthenticationResponse
import com.ralrevex.orionandroid.xcore.impl.model.DeviceAuthorizationRequest

class DeviceAuthorizationTokenExecutable(private val deviceId: String) : BaseExecutable<String>() {

    override fun execute(): String? {
        val param = IGsonFactory.Impl.get().instance.toJson(DeviceAuthorizationRequest(deviceId))
        val postDataSourceRequest = PostDataSourceRequest(Api.User.getDeviceAuthorizationTokenURI(), param)
        val config = HorizonConfig.getInstance()
        if (config.isLoggedIn) {
            val session = config.session
            val token = session.oespToken
            val userName = session.username
            // A logged-in session with an empty token sends the request without either header.
            if (token.isNotEmpty()) {
                postDataSourceRequest.putHeader("X-OESP-Token", token)
                postDataSourceRequest.putHeader("X-OESP-Username", userName)
            }
        }

        // The result is cast to a nullable type, so a null result returns null. A result of any
        // other type would throw a ClassCastException.
        val deviceAuthenticationResponse = Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey("xcore:DeviceAuthorizationProcessor:processor")
                .setDataSourceRequest(postDataSourceRequest)
                .executeSync() as DeviceAuthenticationResponse?
        return deviceAuthenticationResponse?.authenticationToken
    }
}
