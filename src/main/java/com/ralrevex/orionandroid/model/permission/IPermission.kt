/*
 * Declares an implementer's permission strings and the permission strings to exclude.
 */
package com.ralrevex.orionandroid.model.permission

interface IPermission {
    val permissions: List<String>
    val excludePermissions: List<String>
}
