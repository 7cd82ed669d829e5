package com.ralrevex.orionandroid.viewmodel.mediaitem;

import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;

/**
 * The stored playout session info of a media item, one row per media item and session mode.
 * Holds only the table and column names.
 */
public final class MediaItemSessionInfo implements BaseColumns {

    private MediaItemSessionInfo() {
    }

    public static final String TABLE = DBHelper.getTableName(MediaItemSessionInfo.class);

    @dbLong
    public static final String ID = _ID;

    @dbString
    public static final String MEDIAITEM_ID = "MEDIAITEM_ID";

    @dbString
    public static final String PLAYOUT_SESSION_MODE = "PLAYOUT_SESSION_MODE";

    @dbString
    public static final String URL = "URL";

    @dbString
    public static final String CONTENT_LOCATOR = "CONTENT_LOCATOR";

    @dbString
    public static final String THUMBNAIL_SERVICE_URL = "THUMBNAIL_SERVICE_URL";

    @dbString
    public static final String PROTECTION_KEY = "PROTECTION_KEY";

    @dbString
    public static final String DRM_SCHEME = "DRM_SCHEME";
}
