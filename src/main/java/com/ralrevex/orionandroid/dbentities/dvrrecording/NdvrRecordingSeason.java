/*
 * Describes a database table of recording seasons that are linked to a DvrRecording row through a
 * foreign-key column. The annotations set each column's type. The row id is a hash of the title,
 * the season id, the media group id and the season number. That hash is written only when the
 * incoming values carry no id of their own.
 */
package com.ralrevex.orionandroid.dbentities.dvrrecording;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

public class NdvrRecordingSeason implements BaseColumns, IBeforeUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(NdvrRecordingSeason.class);
    
    /**
     * Id of {@link DvrRecording}
     */
    @dbLong
    public static final String NDVR_RECORDING_ID = DBHelper.getForeignKey(DvrRecording.class);
    
    @dbLong
    public static final String ID = BaseColumns._ID;

    @dbString
    public static final String TITLE = "title";
    
    @dbString
    public static final String RECORDING_SEASON_ID = "recordingSeasonId";
    
    @dbString
    public static final String MEDIA_GROUP_REAL_ID = "mediaGroupId";
    
    @dbLong
    public static final String SEASON_NUMBER = "seasonNumber";
    
    @Override
    public long generateId(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
        // The id is derived from the row's own content, so two seasons with the same four values
        // get the same id. A change to any one of the four values gives a different id.
        return HashUtils.generateId(pContentValues.getAsString(TITLE), pContentValues.getAsString(RECORDING_SEASON_ID), pContentValues.getAsString(MEDIA_GROUP_REAL_ID), pContentValues.getAsLong(SEASON_NUMBER));
    }

    @Override
    public void onBeforeUpdate(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
        // An id already present in the values is kept, so the hash is only a fallback. The null
        // check covers both a missing key and a key holding null.
        if (pContentValues.getAsLong(_ID) == null) {
            pContentValues.put(_ID, generateId(pDbHelper, pIDBConnection, pDataSourceRequest, pContentValues));
        }
    }
}
