/*
 * Wipes offline availability when the device is deregistered. It returns the number that
 * markAllAssetsNotAvailable reports, or 0 when nothing is done.
 */
package com.ralrevex.orionandroid.offline;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

import java.util.List;

public class CheckDeviceStateAndWipeAssetsExecutable extends BaseExecutable<Integer> {

    /**
     * A null state, or any exception from the registration call, counts as not deregistered, so a
     * failed lookup never marks assets unavailable.
     */
    private static boolean isDeviceDeregistered() {
        try {
            Integer deviceState = IViewModelFactory.IDeviceRegistrationOVFactory.Impl.get().getDeviceRegistrationStateCall().execute();
            // -1 is the deregistered device state
            return deviceState != null && deviceState == -1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Integer execute() throws Exception {
        IOfflineAssetProvider assetProvider = IOfflineManager.Impl.get().getAssetProvider();
        List<IQueuedAsset> assets = assetProvider.getNotExpiredAssets();
        // The registration state is fetched only when at least one unexpired asset exists;
        // otherwise the method returns 0 without that call.
        if (assets != null && !assets.isEmpty()) {
            if (isDeviceDeregistered()) {
                return assetProvider.markAllAssetsNotAvailable();
            }
        }
        return 0;
    }
}
