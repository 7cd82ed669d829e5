/*
 * Contract for checking, requesting and explaining one permission, with results delivered to
 * subscribed listeners.
 */
package com.ralrevex.orionandroid.location

import androidx.core.app.ActivityCompat

interface PermissionApi : ActivityCompat.OnRequestPermissionsResultCallback {
    fun checkSelfPermissionGranted(): Boolean

    fun requestPermissions()

    fun subscribe(resultListener: RequestPermissionsResultListener)

    fun shouldShowRequestPermissionRationale(): Boolean
}
