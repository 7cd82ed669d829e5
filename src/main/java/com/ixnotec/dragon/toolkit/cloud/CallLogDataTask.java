/*
 * Delivers one batch of call log bytes and its markers to the connection's call log listener
 * twice: once posted to the main thread through onCallLogData and once directly on the calling
 * thread through onCallLogDataImmediate, both with a flushed flag.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.android.Logger;
import java.util.List;

final class CallLogDataTask implements Runnable {

	byte logData[];
	List logMarkers;
	final NmspConnection connection;
				
	CallLogDataTask(NmspConnection connection, final byte[] log, List markers) {
		this.connection = connection;
		this.logData = log;
		this.logMarkers = markers; 
	}
	
	@Override
	public void run() { 
		Logger.debug(connection, "callLogDataGenerated length ["+(logData != null?logData.length:0)+"]"); 
		Logger.debug(connection, "_calllogDataListener ["+connection.callLogListener+"]");
		
		final boolean flushed;
		// Flushed only when the first marker, cast to String, starts with the prefix; a first
		// marker "###flushed###end" gives true, a null or empty list gives false.
		if (logMarkers != null && logMarkers.size() > 0 &&
				((String)logMarkers.get(0)).startsWith("###flushed###")) {
			flushed = true;
		} else {
			flushed = false;
		}
		
		connection.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (connection.callLogListener != null) {
					connection.callLogListener.onCallLogData(logData, logMarkers, flushed);
				} 
			} 
		}); 
	
		if (connection.callLogListener != null) {
			connection.callLogListener.onCallLogDataImmediate(logData, logMarkers, flushed);
		}
	}
}
