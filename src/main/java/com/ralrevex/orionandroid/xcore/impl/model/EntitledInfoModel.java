/*
 * Database schema for the entitlement of one content item: whether it is entitled, the reason if
 * not, when entitlement starts, the permissions granted, and the offline viewing limits. The
 * NO_ENTITLED_REASON and PERMISSION constants give string values that the reason and permissions
 * columns can be compared against. Row ids are a hash of the content id, so the same item keeps
 * the same _id across loads. converter() supplies a cursor-to-ContentValues conversion that forces
 * the entitled flag to a definite boolean.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.transformer.ArrayToStringTransformer;
import com.ralrevex.orionandroid.extensions.CursorKt;

public class EntitledInfoModel implements BaseColumns, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(EntitledInfoModel.class);

    public static final String NO_ENTITLED_REASON_NOT_PURCHASED                   = "notPurchased";
    public static final String NO_ENTITLED_REASON_NOT_TVOD_CAPABLE                = "notTvodCapable";
    public static final String NO_ENTITLED_REASON_NO_REPLAY_ENTITLEMENT           = "noReplayEntitlement";
    public static final String NO_ENTITLED_REASON_NO_STATION_ENTITLEMENT          = "noStationEntitlement";
    public static final String NO_ENTITLED_REASON_NO_SVOD_ENTITLEMENT             = "noSvodEntitlement";
    public static final String NO_ENTITLED_REASON_REPLAY_TV_LISTING_BEFORE_OPT_IN = "replayTvListingBeforeOptIn";
    public static final String NO_ENTITLED_REASON_REPLAY_TV_NOT_OPTED_IN          = "replayTvNotOptedIn";

    public static final String PERMISSION_REPLAY                                   = "replay";
    public static final String PERMISSION_SCRUB                                    = "scrub";
    public static final String PERMISSION_RESTART                                  = "restart";

    @dbLong
    public static final String ID                 = "_id";
    @dbString
    public static final String CONTENT_ID         = "id";
    @dbString
    public static final String NOT_ENTITLED_REASON = "notEntitledReason";
    @dbBoolean
    public static final String ENTITLED            = "entitled";
    @dbString
    public static final String ENTITLEMENT_START_TIME = "entitlementStartTime";
    /**
     * The permissions column is typed STRING, so its value passes through ArrayToStringTransformer
     * before it is stored.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "permissions", transformer = ArrayToStringTransformer.class))
    public static final String PERMISSIONS = "permissions";

    /**
     * The SerializedName keys map the colon-separated offline fields of the JSON onto the ov_
     * columns.
     */
    @dbLong
    @SerializedName("offline:licenseDuration")
    public static final String OV_LICENSE_DURATION_IN_MILLIS      = "ov_licenseDuration";
    @dbLong
    @SerializedName("offline:maximumOfflineDuration")
    public static final String OV_END_WINDOW            = "ov_maximumOfflineDuration";
    @dbLong
    @SerializedName("offline:expiryAfterDownload")
    public static final String OV_EAD            = "ov_expiryAfterDownload";
    @dbLong
    @SerializedName("offline:expiryAfterPlay")
    public static final String OV_EAP            = "ov_expiryAfterPlay";
    @dbBoolean
    @SerializedName("offline:offlineEntitled")
    public static final String OV_ENTITLED            = "ov_offlineEntitled";

    public static CursorUtils.Converter converter() {
        return new CursorUtils.Converter() {
            @Override
            public void convert(Cursor cursor, ContentValues contentValues) {
                // The default converter copies every column first, and the entitled value is then
                // overwritten below.
                CursorUtils.Converter.get().convert(cursor, contentValues);

                Boolean entitled = CursorKt.getBooleanOrNull(cursor, ENTITLED);
                // A null or missing entitled value becomes false; for example a NULL column yields
                // false rather than null.
                contentValues.put(ENTITLED, entitled != null && entitled);
            }
        };
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues contentValues) {
        // Hashing CONTENT_ID makes two rows with the same id string map to the same _id.
        return HashUtils.generateId(contentValues, CONTENT_ID);
    }
}
