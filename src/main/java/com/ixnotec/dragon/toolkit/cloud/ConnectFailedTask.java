/*
 * Logs a warning with the reason code of a failed connection; unlike the other connection tasks it
 * changes no connection state and posts nothing.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.android.Logger;

final class ConnectFailedTask implements Runnable {

	private short reasonCode;

	final NmspConnection connection;

	ConnectFailedTask(NmspConnection connection, final short reasonCode) {
		this.connection = connection;
		this.reasonCode = reasonCode;
	}

	@Override
	public void run() {
		Logger.warn(connection, "Connection failed reasonCode [" + reasonCode + "]");
	}
}
