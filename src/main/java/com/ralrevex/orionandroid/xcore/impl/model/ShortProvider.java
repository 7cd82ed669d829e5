/*
 * Column contract for the short form of a content provider. TABLE and URI are derived from the
 * class.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

/**
 * A content provider by its id and title, as the providers list gives them.
 */
public class ShortProvider implements BaseColumns {

    public static final String TABLE = DBHelper.getTableName(ShortProvider.class);

    public static final Uri URI = ModelContract.getUri(ShortProvider.class);

    @dbLong
    public static final String ID = BaseColumns._ID;

    /**
     * The server id is kept as text in a column named "id", separate from the numeric _ID row key.
     */
    @dbString
    public static final String PROVIDER_ID = "id";

    @dbString
    public static final String TITLE = "title";
}
