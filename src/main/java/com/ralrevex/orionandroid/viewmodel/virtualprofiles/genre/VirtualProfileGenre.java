/*
 * Declares the favourite-genre table. The annotated constants define its columns, SerializedName
 * maps the JSON keys "name" and "image" onto them, and generateId gives each row an id taken from
 * its name.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The genres that a profile may pick as favourites: a genre's name and its image url. One row per name.
 */
public class VirtualProfileGenre implements BaseColumns, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(VirtualProfileGenre.class);

    public static final Uri URI = ModelContract.getUri(VirtualProfileGenre.class);

    @dbLong
    public static final String ID = _ID;

    @dbString
    @SerializedName("name")
    public static final String NAME = "NAME";

    @dbString
    @SerializedName("image")
    public static final String IMAGE = "IMAGE";

    /**
     * Only NAME feeds the hash, so IMAGE plays no part in the id. Two rows with the same name get
     * the same id even when their images differ.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, ContentValues values) {
        return HashUtils.generateId(values, NAME);
    }
}
