/*
 * Declares the box controller contract on top of the generic external device controller, adding
 * pull, actions and key input, and offers lookup and creation helpers tied to the app service key.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.externalStreaming.companion.device.IExternalDeviceController;

public interface IEosBoxController extends IAppServiceKey, IExternalDeviceController {

    String APP_SERVICE_KEY = "xcore:eosbox";

    void pull(ISuccess<Integer> callback);

    void sendAction(EosBoxAction action);

    void sendKeyboardKey(int code);

    void sendRemoteKey(String key);

    @SuppressWarnings("unused")
    final class Impl {

        private Impl() {
        }

        /**
         * Returns the instance registered under APP_SERVICE_KEY.
         */
        public static IEosBoxController get() {
            return AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }

        /**
         * Creates a new EosBoxControllerImpl on each call.
         */
        public static IEosBoxController newInstance() {
            return new EosBoxControllerImpl();
        }
    }
}
