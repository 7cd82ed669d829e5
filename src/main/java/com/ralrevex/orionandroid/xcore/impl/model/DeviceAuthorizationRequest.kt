/*
 * Request body holding one device identifier, serialized by Gson under the key "deviceId".
 */
package com.ralrevex.orionandroid.xcore.impl.model

import com.google.gson.annotations.SerializedName

data class DeviceAuthorizationRequest(@SerializedName("deviceId") val deviceId: String)
