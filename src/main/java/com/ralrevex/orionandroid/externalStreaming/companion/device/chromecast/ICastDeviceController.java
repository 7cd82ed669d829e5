/*
 * Extends the external device controller with suspend and access to the cast language provider.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import com.ralrevex.orionandroid.externalStreaming.companion.device.IExternalDeviceController;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;

public interface ICastDeviceController extends IExternalDeviceController {

	void suspend();


	ILanguageProvider getLangProvider();

}
