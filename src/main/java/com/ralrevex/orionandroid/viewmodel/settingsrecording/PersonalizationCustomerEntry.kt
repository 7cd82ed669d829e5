/*
 * Describes the local database table that stores personalization customers. Each companion field
 * holds a column name, its SerializedName gives the JSON key read into that column, and its db
 * annotation gives the column type and any transformer. The row id comes from hashing the customer
 * id, so records that share a customer id get the same id. PersonalizationCustomerExecutable reads
 * rows back through these column names.
 */
package com.ralrevex.orionandroid.viewmodel.settingsrecording

import android.content.ContentValues
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.Config
import by.istin.android.xcore.annotations.db
import by.istin.android.xcore.annotations.dbBoolean
import by.istin.android.xcore.annotations.dbInteger
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.dbentities.listing.transformer.ArrayToStringTransformer
import com.ralrevex.orionandroid.dbentities.vp.transformer.DateTransformer

import kotlin.jvm.JvmField

class PersonalizationCustomerEntry : BaseColumns, IGenerateID {

    /**
     * The id depends only on the customer_id value in the incoming content values; every other
     * column is ignored when the id is derived.
     */
    override fun generateId(pDBHelper: DBHelper, pIDBConnection: IDBConnection, pDataSourceRequest: DataSourceRequest, pContentValues: ContentValues): Long {
        return HashUtils.generateId(pContentValues.getAsString(CUSTOMER_ID))
    }

    companion object {
        /**
         * DBHelper derives the table name from this class; loadCustomer queries this table.
         */
        val TABLE = DBHelper.getTableName(PersonalizationCustomerEntry::class.java)

        /**
         * The field values are the column names the loader reads, so renaming a value changes
         * which column is read and written.
         */
        @SerializedName("customerId")
        @dbString
        @JvmField
        var CUSTOMER_ID = "customer_id"

        @SerializedName("customerStatus")
        @dbString
        @JvmField
        var CUSTOMER_STATUS = "customer_status"

        /**
         * The JSON value is passed through DateTransformer and kept in a LONG column; the loader
         * falls back to 0L when the column is null.
         */
        @SerializedName("statusModifiedDate")
        @db(Config(key = "statusModifiedDate", dbType = Config.DBType.LONG, transformer = DateTransformer::class))
        @JvmField
        var STATUS_MODIFIED_DATE = "status_modified_date"

        @SerializedName("lastModified")
        @db(Config(key = "lastModified", dbType = Config.DBType.LONG, transformer = DateTransformer::class))
        @JvmField
        var LAST_MODIFIED = "last_modified"

        @SerializedName("pin")
        @dbString
        @JvmField
        var PIN = "pin"

        @SerializedName("ageLock")
        @dbInteger
        @JvmField
        var AGE_LOCK = "age_lock"

        @SerializedName("dvrPrePadding")
        @dbInteger
        @JvmField
        var DVR_PRE_PADDING = "dvr_pre_padding"

        @SerializedName("dvrPostPadding")
        @dbInteger
        @JvmField
        var DVR_POST_PADDING = "dvr_post_padding"

        @SerializedName("countryId")
        @dbString
        @JvmField
        var COUNTRY_ID = "country_id"

        @SerializedName("cityId")
        @dbInteger
        @JvmField
        var CITY_ID = "city_id"

        /**
         * Read back with getBooleanOrNull, and a null value becomes false.
         */
        @SerializedName("isFtiPassed")
        @dbBoolean
        @JvmField
        var IS_FTI_PASSED = "is_fti_passed"

        /**
         * The JSON array is folded into one string column by ArrayToStringTransformer, and a null
         * value stays null in the model.
         */
        @SerializedName("lockedChannels")
        @db(Config(key = "lockedChannels", dbType = Config.DBType.STRING, transformer = ArrayToStringTransformer::class))
        @JvmField
        var LOCKED_CHANNELS = "locked_channels"
    }
}
