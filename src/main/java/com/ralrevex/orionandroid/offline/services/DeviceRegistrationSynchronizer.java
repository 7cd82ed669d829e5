package com.ralrevex.orionandroid.offline.services;

import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.offline.CheckDeviceStateAndWipeAssetsExecutable;

/**
 * Checks that the device is still registered for downloads; when it is not, every downloaded
 * asset is marked not available. The callback hears how many were marked (0 also when the check
 * failed).
 */
class DeviceRegistrationSynchronizer extends OfflineSynchronizer {

	private final ISuccess<Integer> callback;

	DeviceRegistrationSynchronizer(ISuccess<Integer> callback) {
		this.callback = callback;
	}

	@Override
	final void performSync() {
		int wiped;
		try {
			Integer count = new CheckDeviceStateAndWipeAssetsExecutable().execute();
			wiped = count == null ? 0 : count;
		} catch (Exception e) {
			wiped = 0;
		}
		callback.success(wiped);
	}
}
