/*
 * Subclass of BookMark that adds nothing but its own table name and content URI, both derived from
 * BookMarkOv.class.
 */
package com.ralrevex.orionandroid.xcore.impl.model.bookmark;

import android.net.Uri;

import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;

public class BookMarkOv extends BookMark {

    public static final String TABLE = DBHelper.getTableName(BookMarkOv.class);

    public static final Uri URI = ModelContract.getUri(BookMarkOv.class);

}
