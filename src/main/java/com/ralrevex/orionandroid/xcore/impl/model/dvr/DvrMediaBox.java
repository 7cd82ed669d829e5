/*
 * Describes the table of DVR boxes. Each annotated constant names a column and its storage type,
 * and the table name and content URI come from the class itself. While a JSON array of boxes is
 * written, the array hook fills in a missing row ID from the smart card ID, box type and profile
 * ID. It also records each item's index in the array as its position.
 */
package com.ralrevex.orionandroid.xcore.impl.model.dvr;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

public class DvrMediaBox implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    public final static String TABLE_NAME = DBHelper.getTableName(DvrMediaBox.class);

    public final static Uri URI = ModelContract.getUri(DvrMediaBox.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbLong
    public static final String DVR_PROFILE_ID = "dvrprofile_id";

    @dbInteger
    public static final String POSITION = "position";

    /**
     * Gson maps the JSON key smartCardId onto this column, so the value is stored under
     * smartCardIdAsString.
     */
    @SerializedName("smartCardId")
    @dbString
    public static final String SMART_CARD_ID_AS_STRING = "smartCardIdAsString";

    /**
     * The constant is URL, but the column it names is discoverUrl.
     */
    @dbString
    public static final String URL = "discoverUrl";

    @dbString
    public static final String PHYSICAL_DEVICE_ID = "physicalDeviceId";

    @dbString
    public static final String BOX_TYPE = "boxType";

    @dbBoolean
    public static final String DEFAULT_NAME = "defaultName";

    @dbString
    public static final String CUSTOMER_DEFINED_NAME = "customerDefinedName";

    @dbString
    public static final String STATUS = "status";

    @dbString
    public static final String DESCRIPTION = "description";

    @dbBoolean
    public static final String IS_REMOTE_TUNE_CAPABLE = "isRemoteTuneCapable";

    @dbBoolean
    public static final String IS_REMOTE_RECORDING_CAPABLE = "isRemoteRecordingCapable";

    @dbBoolean
    public static final String IS_REMOTE_PUSH_CAPABLE = "isRemotePushCapable";

    @dbBoolean
    public static final String IS_REMOTE_REMINDER_CAPABLE = "isRemoteReminderCapable";

    @dbBoolean
    public static final String IS_LOCAL_DVR_COMPATIBLE = "isLocalDVRCompatible";

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection db, DataSourceRequest request, ContentValues cv) {
        // Passes the smart card ID and box type as strings and the profile ID as a Long to
        // HashUtils.generateId. A key that is missing from cv reaches it as null.
        return HashUtils.generateId(cv.getAsString(SMART_CARD_ID_AS_STRING), cv.getAsString(BOX_TYPE), cv.getAsLong(DVR_PROFILE_ID));
    }

    @Override
    public void onBeforeListUpdate(DBHelper helper, IDBConnection db, DataSourceRequest request, int itemPosition, ContentValues cv) {
        // An ID already present in cv is kept; only rows that arrive without one get the derived
        // ID.
        if (cv.getAsLong(ID) == null) {
            cv.put(ID, generateId(helper, db, request, cv));
        }
        // Runs for every item, so position always follows the item's index in the current array.
        // For example, the item at index 2 is stored with position 2, replacing any earlier value.
        cv.put(POSITION, itemPosition);
    }
}
