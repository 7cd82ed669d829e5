/*
 * Builds a tracking bundle for a listing found by its scCridImi, pairing the listing title with
 * the title of its media group. The caller chooses the entity type, which lets
 * StationTrackingBundleExecutable reuse this class for LIVE tracking. A null or empty id, a null
 * cursor or an empty result yields a bundle carrying only that type.
 */
package com.ralrevex.orionandroid.model.omniture.executable

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.isNotEmpty
import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle

class ReplayTrackingBundleExecutable(val listingId: String?,
                                     val assetType: EntityType) : BaseExecutable<EntityTrackingBundle>() {

    override fun execute(): EntityTrackingBundle {
        if (listingId.isNullOrEmpty()) {
            return EntityTrackingBundle(assetType)
        }

        ContentProvider.readableConnection()
                .rawQuery(SQL, arrayOf(listingId))
                ?.use { cursor ->
                    if (!cursor.isNotEmpty || !cursor.moveToFirst()) return EntityTrackingBundle(assetType)

                    // The listing title is read through the Listing.TITLE column name. The group
                    // title is read by position 1; the LEFT JOIN gives null there when the listing
                    // has no media group, which becomes an empty string.
                    val titleEntity = CursorUtils.getString(Listing.TITLE, cursor, "")
                    val subTitle = cursor.getString(1) ?: ""

                    return EntityTrackingBundle(assetType, listingId, titleEntity, subTitle)
                }
        // Reached only when rawQuery returns null, because every path inside the use block
        // returns.
        return EntityTrackingBundle(assetType)
    }

    companion object {
        /**
         * This query gets the titles of a listing and its media group, using two tables: Listing and
         * MediaGroup. It returns two columns: the listing title and the media group title.
         */
        private val SQL =
                "SELECT l.title, mg.title " +
                        "FROM ${Listing.TABLE} AS  l  LEFT JOIN ${MediaGroup.TABLE} AS  mg  ON  mg" +
                        ".real_id = l" +
                        ".program_mediaGroupId WHERE l.scCridImi" +
                        " = ?"
    }
}
