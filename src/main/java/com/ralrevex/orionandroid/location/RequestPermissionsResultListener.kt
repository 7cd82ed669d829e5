package com.ralrevex.orionandroid.location

/**
 * Told whether the permission that a PermissionApi asked for was granted.
 */
interface RequestPermissionsResultListener {
    fun onRequestPermissionsResult(permissionGranted: Boolean)
}
