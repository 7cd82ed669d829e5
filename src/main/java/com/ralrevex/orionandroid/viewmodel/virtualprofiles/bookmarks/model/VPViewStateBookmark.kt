/*
 * Describes the local view-state bookmark table for the xcore database layer. Each annotated
 * companion constant names a column and its storage type, and the table name and content URI are
 * derived from this class. Rows get their _id from generateId, which hashes the incoming contentId
 * value.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model

import android.content.ContentValues
import android.net.Uri
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbBoolean
import by.istin.android.xcore.annotations.dbInteger
import by.istin.android.xcore.annotations.dbLong
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.provider.ModelContract
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

import kotlin.jvm.JvmField

class VPViewStateBookmark : BaseColumns, IGenerateID {

    override fun generateId(
            dbHelper: DBHelper,
            idbConnection: IDBConnection,
            dataSourceRequest: DataSourceRequest,
            values: ContentValues
    ): Long {
        // Only the CONTENT_ID value in the incoming values feeds the hash, so rows with an equal
        // contentId receive the same id whatever their other columns hold.
        return HashUtils.generateId(values, CONTENT_ID)
    }

    companion object {
        /**
         * JvmStatic exposes these getters as static members for Java callers, and both values are
         * computed once when the companion is initialized.
         */
        @JvmStatic
        val TABLE: String = DBHelper.getTableName(VPViewStateBookmark::class.java)

        @JvmStatic
        val URI: Uri = ModelContract.getUri(VPViewStateBookmark::class.java)

        @dbLong
        @JvmField
        val ID = "_id"

        @dbString
        @JvmField
        var CONTENT_ID = "contentId"

        @dbLong
        @JvmField
        val POSITION = "position"

        @dbInteger
        @JvmField
        val CONTENT_TYPE = "contentType"

        @dbString
        @JvmField
        val VIEWED_STATE = "viewedState"

        @dbLong
        @JvmField
        val TIMESTAMP = "timestamp"

        @dbBoolean
        @JvmField
        val IS_ADULT = "isAdult"

        @dbLong
        @JvmField
        val CPE_ID = "cpeId"

        /**
         * Every query in the view-state bookmark executables filters on this column.
         */
        @dbString
        @JvmField
        var PROFILE_ID = "profileId"

        @dbLong
        @JvmField
        val DURATION = "duration"

        @dbString
        @JvmField
        var TITLE_ID = "titleId"

        @dbString
        @JvmField
        val SEASON_ID = "seasonId"

        @dbString
        @JvmField
        val SHOW_ID = "showId"

        @dbLong
        @JvmField
        val EPISODE_NUMBER = "episodeNumber"

        @dbLong
        @JvmField
        val SEASON_NUMBER = "seasonNumber"

        @dbLong
        @JvmField
        val MINIMAL_AGE = "minimalAge"

        @dbString
        @JvmField
        val CHANNEL_ID = "channelId"
    }
}
