/*
 * Declares the column layout of a table for network DVR recording session details. The table name
 * is derived from the class, and each annotated constant names one column and its type. The class
 * holds constants only, with no hooks that change values before they are stored.
 */
package com.ralrevex.orionandroid.xcore.impl.model.dvr;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;

public final class NdvrRecordingSessionInfo implements BaseColumns {

    /**
     * Private and empty, so the class is never instantiated and is used only through its
     * constants.
     */
    private NdvrRecordingSessionInfo() {

    }

    public static final String TABLE = DBHelper.getTableName(NdvrRecordingSessionInfo.class);

    @dbLong
    public static final String ID = _ID;

    @dbString
    public static final String RECORDING_ID = "RECORDING_ID";

    @dbString
    public static final String URL = "URL";

    @dbString
    public static final String CONTENT_LOCATOR = "CONTENT_LOCATOR";

    @dbString
    public static final String THUMBNAIL_SERVICE_URL = "THUMBNAIL_SERVICE_URL";

    @dbString
    public static final String TRICKPLAY_CONTROL_PERMISSIONS = "TRICKPLAY_CONTROL_PERMISSIONS";

    @dbString
    public static final String DRM_SCHEME = "DRM_SCHEME";

    @dbString
    public static final String PROTECTION_KEY = "PROTECTION_KEY";

    @dbLong
    public static final String POST_PADDING_TIME = "POST_PADDING_TIME";

    @dbLong
    public static final String PRE_PADDING_TIME = "PRE_PADDING_TIME";

}
