package com.briridor.virtuososdk.database.impl;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Logs a message if the number of open cursors gets high.
 */
final class TrackingCursor extends SQLiteCursor 
{
	/**
	 * Shared by all instances: cursors constructed and not yet closed. The helper's close-request
	 * flag is cleared on 0 to 1 and set on 1 to 0.
	 */
	private static int openCount = 0;
	
	/**
	 * Create a new tracking cursor to be managed by the tracking factory
	 */
    public TrackingCursor(SQLiteDatabase db,
        SQLiteCursorDriver driver, String editTable,
        SQLiteQuery query) {
        super(db, driver, editTable, query);
        int open = incrementOpenCount();
        // Logs only above 25 open cursors, so ordinary use stays out of the log.
        if ( open > 25 ) {
        	CnCLogger.Log.d("Cursor created, open: " + open );
        }
    }
    
    private static synchronized int incrementOpenCount() {
    	if ( openCount == 0 && VSdkDb.getHelper() != null) {
    		// first cursor opened: clear the helper's close request flag
    		VSdkDb.getHelper().setCloseRequested(false);
    	}
    	return ++openCount;
    }
    
    private static synchronized int decrementOpenCount() {
    	if ( --openCount == 0 && VSdkDb.getHelper() != null) {
    		// last open cursor closed: set the helper's close request flag
    		VSdkDb.getHelper().setCloseRequested(true);
    	}
    	return openCount;
    }

    
    @Override
    public final synchronized void close() {
    	// A repeated close must not decrement the shared count a second time.
    	if ( !isClosed() ) {
    		super.close();
        	int open = decrementOpenCount();
            if ( open > 25 ) {
             	CnCLogger.Log.d("Cursor closed, open: " + open );
            }
    	}
    }
}
