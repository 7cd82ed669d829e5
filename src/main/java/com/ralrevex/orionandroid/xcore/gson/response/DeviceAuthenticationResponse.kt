/*
 * Holds the device authentication reply, with the token taken from the "authenticationToken" JSON
 * key; it is Parcelable so it can pass between Android components.
 */
package com.ralrevex.orionandroid.xcore.gson.response

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class DeviceAuthenticationResponse(@SerializedName("authenticationToken")
                                        val authenticationToken: String) : Parcelable
