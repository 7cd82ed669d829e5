/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: an entity class that stores its own parsed values.
 */
package by.istin.android.xcore.processor;

import android.content.ContentValues;

import com.google.gson.JsonElement;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;

public interface IOnProceedEntity {

    /**
     * Called for each parsed entity before it is stored; true means the entity handled it and
     * nothing more is stored. lastValues are the previous entity's values of the same list, or
     * null.
     */
    boolean onProceedEntity(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request,
                            ContentValues lastValues, ContentValues values, int position, JsonElement jsonElement);
}
