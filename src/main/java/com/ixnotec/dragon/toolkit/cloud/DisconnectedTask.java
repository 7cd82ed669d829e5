/*
 * Handles a disconnect report: logs the reason code on the calling thread, then posts to the main
 * thread the change of the connection state to DISCONNECTED.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.android.Logger;

final class DisconnectedTask implements Runnable {

	private short reasonCode;

	final NmspConnection connection;

	DisconnectedTask(NmspConnection connection, final short reasonCode) {
		this.connection = connection;
		this.reasonCode = reasonCode;
	}

	@Override
	public void run() {
		Logger.debug(connection, "Disconnected reasonCode [" + reasonCode + "]");
		connection.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				connection.connectionState = CloudServices.ConnectionState.DISCONNECTED;
			}
		});

	}
}
