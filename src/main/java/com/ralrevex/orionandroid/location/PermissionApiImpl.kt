/*
 * Wraps ActivityCompat calls for one permission string, bound to an activity and a request code
 * that defaults to 34. requestPermissions starts the system request. The activity must forward the
 * result to onRequestPermissionsResult, which filters by request code and tells each subscriber
 * whether access was granted.
 */
package com.ralrevex.orionandroid.location

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

class PermissionApiImpl @JvmOverloads constructor(
    val activity: Activity,
    private val permissionManifest: String,
    private val requestPermissionCode: Int = LOCATION_REQUEST_CODE
) : PermissionApi {

    companion object {
        private const val LOCATION_REQUEST_CODE: Int = 34
    }

    /**
     * A set, so subscribing the same listener twice still notifies it once per result.
     */
    private val resultListeners = mutableSetOf<RequestPermissionsResultListener>()

    override fun checkSelfPermissionGranted(): Boolean {
        val permissionResult = ActivityCompat.checkSelfPermission(activity, permissionManifest)
        return permissionResult == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results with any other request code belong to other requests and are ignored.
        if (requestPermissionCode != requestCode) return

        fun notifyListeners(permissionGranted: Boolean) {
            resultListeners.forEach {
                it.onRequestPermissionsResult(permissionGranted)
            }
        }

        // Only the first grant result is checked, which matches the single permission requested.
        // An empty array, as from an interrupted request, counts as denied.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notifyListeners(true)
        } else {
            notifyListeners(false)
        }
    }

    override fun requestPermissions() {
        ActivityCompat.requestPermissions(activity, arrayOf(permissionManifest), requestPermissionCode)
    }

    override fun shouldShowRequestPermissionRationale(): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionManifest)

    override fun subscribe(resultListener: RequestPermissionsResultListener) {
        resultListeners.add(resultListener)
    }
}
