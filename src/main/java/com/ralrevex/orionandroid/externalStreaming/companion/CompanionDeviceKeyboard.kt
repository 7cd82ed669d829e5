/*
 * Exposes a keyboard service under a fixed service key. Each character code is passed on unchanged
 * to the shared companion device controller.
 */
package com.ralrevex.orionandroid.externalStreaming.companion

import com.ralrevex.orionandroid.companion.ICompanionDeviceController
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.companion.ICompanionDeviceKeyboard

class CompanionDeviceKeyboard : IAppServiceKey, ICompanionDeviceKeyboard {
    override val appServiceKey: String = "companion:device:remote:keyboard"

    override fun sendKeyboardChar(key: Int) {
        // The controller is looked up again on every key rather than being held by this object.
        ICompanionDeviceController.Impl.get().sendKeyboardChar(key)
    }
}
