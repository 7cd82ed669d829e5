/*
 * Records a newly connected session: logs the ID on the calling thread, then in one main-thread
 * step stores it on the connection and marks the state CONNECTED.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.android.Logger;

final class SessionConnectedTask implements Runnable {
	
	String sessionId;
	final NmspConnection connection;
	
	SessionConnectedTask(NmspConnection connection, final String arg) {
		this.connection = connection;
		this.sessionId = arg;
	}
	@Override
	public void run() { 
		Logger.info(connection, "Connected with session ID " + sessionId);
		connection.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				connection.sessionId = sessionId;
				connection.connectionState = CloudServices.ConnectionState.CONNECTED;
			}
		});
	}
}
