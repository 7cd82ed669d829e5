package com.briridor.virtuososdk.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Tracking cursor factory.
 */
final class TrackingCursorFactory implements SQLiteDatabase.CursorFactory
{
	/**
	 * Instantiate a new tracking cursor
	 * @param db the {@link SQLiteDatabase}
	 * @param masterQuery the {@link SQLiteCursorDriver}
	 * @param editTable the table name
	 * @param query the SQLiteQuery
	 * @return a new {@link TrackingCursor}
	 */
	@Override
	public final Cursor newCursor(SQLiteDatabase db,
			SQLiteCursorDriver masterQuery, String editTable,
			SQLiteQuery query) {
		// Every cursor created through this factory is a TrackingCursor, so every such query
		// counts toward the open-cursor total.
		return new TrackingCursor(db, masterQuery, editTable, query);
	}
}
