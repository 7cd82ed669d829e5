/*
 * Reacts to a completed shutdown by logging it, then on the main thread marking a reconnect as
 * requested and posting NotifyListenersTask; in compressed mode the post happens only while
 * readyForConnect is true, otherwise the call log manager's completion listener posts it.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.android.Logger;

final class ShutdownCompletedTask implements Runnable {
	final NmspConnection connection;	

	ShutdownCompletedTask(NmspConnection connection) {this.connection = connection;}

	@Override
	public void run() {
		Logger.debug(connection, "Shutdown completed");
		connection.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// notify the listeners now unless the call log manager is still pending
				connection.reconnectRequested = true;
				if(!connection.config.compressed || connection.readyForConnect) {
					connection.mainThreadHandler.post(new NotifyListenersTask(connection));
				}
			}
		});
	}
}
