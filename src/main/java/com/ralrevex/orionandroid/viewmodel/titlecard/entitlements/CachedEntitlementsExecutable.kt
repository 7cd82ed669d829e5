/*
 * Looks up stored entitlement records for a list of content ids and turns each row into an
 * IEntitlementsModel, keyed by content id. execute builds one IN query with a placeholder per id
 * and maps each matching row through entitlementsOf, which uses permissionModelOf for the player
 * permissions. Both helpers are JvmStatic companion functions, and
 * ListingTrickplayPermissionExecutable reuses permissionModelOf.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import android.database.Cursor

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.utils.MapWithDefaultValue
import com.ralrevex.orionandroid.xcore.impl.model.EntitledInfoModel

/**
 * The stored entitlements of the given content ids (listings, media items or stations), as the
 * entitlement services stored them. An id without a stored record reads as not entitled.
 */
class CachedEntitlementsExecutable(private val ids: List<String>) : BaseExecutable<Map<String, IEntitlementsModel>>() {

    override fun execute(): Map<String, IEntitlementsModel> {
        // Ids with no matching row get no entry, so lookups for them fall back to the not-entitled
        // model given here.
        val result = MapWithDefaultValue<String, IEntitlementsModel>(IEntitlementsModel.Factory.getNotEntitledModel())
        // An empty id list returns at once, with no query.
        if (ids.isEmpty()) {
            return result
        }
        // One '?' per id keeps the ids as bound arguments: for ids a and b the clause becomes
        // CONTENT_ID IN (?,?). The loop reads the row it is on before moving on, and a later row
        // with the same content id replaces the earlier one.
        ContentProvider.core().table(EntitledInfoModel.TABLE)
                .where(EntitledInfoModel.CONTENT_ID + " IN (" + ids.joinToString(",") { "?" } + ")")
                .whereArgs(*ids.toTypedArray())
                .cursor()?.use { cursor ->
                    do {
                        cursor.getStringOrNull(EntitledInfoModel.CONTENT_ID)?.let { result[it] = entitlementsOf(cursor) }
                    } while (cursor.moveToNext())
                }
        return result
    }

    companion object {

        /**
         * The entitlement of the record under the cursor. The stored permissions name what the
         * player may do: "replay", "restart" and "scrub" (every kind of seek).
         */
        @JvmStatic
        fun entitlementsOf(cursor: Cursor): IEntitlementsModel {
            // A missing ENTITLED value counts as not entitled, and this one flag also fills the
            // purchase and station flags below.
            val entitled = cursor.getBooleanOrNull(EntitledInfoModel.ENTITLED) ?: false
            // Offline data exists only when OV_ENTITLED is stored, and a missing expiry or license
            // value becomes 0.
            val offline = cursor.getBooleanOrNull(EntitledInfoModel.OV_ENTITLED)?.let {
                Offline.builder()
                        .setEntitled(it)
                        .setExpiryAfterDownload(cursor.getLongOrNull(EntitledInfoModel.OV_EAD) ?: 0L)
                        .setExpiryAfterPlay(cursor.getLongOrNull(EntitledInfoModel.OV_EAP) ?: 0L)
                        .setLicenseDurationInMillis(cursor.getLongOrNull(EntitledInfoModel.OV_LICENSE_DURATION_IN_MILLIS) ?: 0L)
                        .build()
            }
            return IEntitlementsModel.Factory.newInstance(
                    isEntitled = entitled,
                    isPurchaseEntitled = entitled,
                    isStationEntitled = entitled,
                    entitlementStartTime = cursor.getStringOrNull(EntitledInfoModel.ENTITLEMENT_START_TIME)?.toLongOrNull(),
                    noEntitledReason = cursor.getStringOrNull(EntitledInfoModel.NOT_ENTITLED_REASON),
                    permissionModel = permissionModelOf(entitled, cursor.getStringOrNull(EntitledInfoModel.PERMISSIONS)),
                    offline = offline)
        }

        @JvmStatic
        fun permissionModelOf(entitled: Boolean, permissions: String?): IPermissionModel {
            // Without a permissions string, every permission equals the entitled flag. With one,
            // each check is a substring match: for an entitled item whose string holds only
            // "replay", replay is on, restart and all four seek kinds are off, and playback and
            // pause stay on.
            val builder = if (entitled) IPermissionModel.Impl.getEntitledBuilder() else IPermissionModel.Impl.getNotEntitledBuilder()
            if (permissions != null) {
                val scrub = permissions.contains(EntitledInfoModel.PERMISSION_SCRUB)
                builder.setReplayEntitled(permissions.contains(EntitledInfoModel.PERMISSION_REPLAY))
                        .setRestartEntitled(permissions.contains(EntitledInfoModel.PERMISSION_RESTART))
                        .setFastForwardEntitled(scrub)
                        .setSkipForwardEntitled(scrub)
                        .setRewindBackwardEntitled(scrub)
                        .setSkipBackwardEntitled(scrub)
            }
            return builder.build()
        }
    }
}
