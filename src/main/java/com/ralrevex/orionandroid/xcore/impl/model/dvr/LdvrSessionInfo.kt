package com.ralrevex.orionandroid.xcore.impl.model.dvr

import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbLong
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.utils.HashUtils

import kotlin.jvm.JvmField

/**
 * Row ids come from hashing the local recording id, so one recording always maps to the same row.
 */
class LdvrSessionInfo : BaseColumns {
    companion object {

        /**
         * The unique ID for a row
         */
        @JvmField
        @dbLong
        val ID = BaseColumns._ID
        /**
         * Contains the thumbnail base URL.
         */
        @JvmField
        @dbString
        var THUMBNAIL_SERVICE_URL = "THUMBNAIL_SERVICE_URL"
        /**
         * Contains the NDVR recording id
         */
        @JvmField
        @dbString
        var NDVR_RECORDING_ID = "NDVR_RECORDING_ID"
        /**
         * Contains the protection key
         */
        @JvmField
        @dbString
        var PROTECTION_KEY = "PROTECTION_KEY"
        /**
         * Contains the content locator
         */
        @JvmField
        @dbString
        var CONTENT_LOCATOR = "CONTENT_LOCATOR"
        /**
         * Contains DRM SCHEME
         */
        @JvmField
        @dbString
        var DRM_SCHEME = "DRM_SCHEME"
        /**
         * Resolved once when the companion initializes; a null table name throws here rather than
         * failing later at query time.
         */
        @JvmStatic
        val TABLE = DBHelper.getTableName(LdvrSessionInfo::class.java) ?: throw NullPointerException()
        fun getId(localRecordingId: String?): Long {
            return HashUtils.generateId(localRecordingId)
        }
    }
}
