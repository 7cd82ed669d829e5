/*
 * Reads only the content id, the entitled flag and the permissions columns for the given listings.
 * It builds each listing's permission model with CachedEntitlementsExecutable.permissionModelOf,
 * so the permission rules match the full entitlement read.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.xcore.impl.model.EntitledInfoModel

/**
 * What the player may do with each listing, from the permissions stored with its entitlement.
 * Listings without a stored record are left out.
 */
class ListingTrickplayPermissionExecutable(private val listingIds: List<String>) : BaseExecutable<Map<String, IPermissionModel>>() {

    override fun execute(): Map<String, IPermissionModel> {
        // This is a plain HashMap, unlike the other lookups, so a listing without a record has no
        // key and get returns null.
        val result = HashMap<String, IPermissionModel>()
        if (listingIds.isEmpty()) {
            // An empty list returns the empty map without a query.
            return result
        }
        ContentProvider.core().table(EntitledInfoModel.TABLE)
                .projection(EntitledInfoModel.CONTENT_ID, EntitledInfoModel.ENTITLED, EntitledInfoModel.PERMISSIONS)
                .where(EntitledInfoModel.CONTENT_ID + " IN (" + listingIds.joinToString(",") { "?" } + ")")
                .whereArgs(*listingIds.toTypedArray())
                .cursor()?.use { cursor ->
                    do {
                        // Rows without a content id are skipped, and a missing ENTITLED value
                        // counts as not entitled.
                        val id = cursor.getStringOrNull(EntitledInfoModel.CONTENT_ID) ?: continue
                        result[id] = CachedEntitlementsExecutable.permissionModelOf(
                                cursor.getBooleanOrNull(EntitledInfoModel.ENTITLED) ?: false,
                                cursor.getStringOrNull(EntitledInfoModel.PERMISSIONS))
                    } while (cursor.moveToNext())
                }
        return result
    }
}
