package com.ralrevex.orionandroid.viewmodel.yourstuff;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController;
import com.ralrevex.orionandroid.executors.IExecutable;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;

/**
 * The downloads' side of the saved content: the downloaded items, the download tile of the saved
 * section, and whether downloads are offered. Looked up as an app service under APP_SERVICE_KEY.
 */
public interface IOfflineExecutableController extends IAppServiceKey {

    String APP_SERVICE_KEY = "app:service:offline_executable_controller";

    final class Impl {

        private Impl() {
        }

        public static IOfflineExecutableController get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    IExecutable<ISavedModel> getDownloadedItemsExecutable();

    IExecutable<ISavedModel.ISavedItem> getSavedContentItemExecutable();

    IOfflineAvailabilityController getOfflineAvailabilityController();
}
