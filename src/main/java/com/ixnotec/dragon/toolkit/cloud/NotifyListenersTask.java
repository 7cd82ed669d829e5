package com.ixnotec.dragon.toolkit.cloud;

/**
 * Disconnected callback runs before connected, so a pending disconnect is always reported ahead of
 * any connect.
 */
final class NotifyListenersTask implements Runnable {

	final NmspConnection connection;

	NotifyListenersTask(NmspConnection connection) {this.connection = connection;}

			@Override
			public void run() {
				// Issue any disconnected complete notification after a session is
				// disconnected
				if (connection.disconnectedCallback != null) {
					connection.disconnectedCallback.invoke();
				}

				// notify any connected events
				if (connection.connectedCallback != null) {
					connection.connectedCallback.invoke();
				}
			}
		}
