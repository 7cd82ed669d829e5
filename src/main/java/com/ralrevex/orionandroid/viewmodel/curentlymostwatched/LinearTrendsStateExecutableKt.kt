/*
 * Adds a permission check to any IPermission by delegating to the shared permission manager
 * instance.
 */
@file:JvmName("LinearTrendsStateExecutableKt")

package com.ralrevex.orionandroid.viewmodel.curentlymostwatched

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.model.permission.IPermission

fun IPermission.checkPermissions(): Boolean {
    return IPermissionManager.Impl.get().checkPermissions(this)
}
