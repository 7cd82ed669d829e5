/*
 * Media route button provider that replaces the default route dialogs with those built by
 * ChromeCastControllerDialog's factory.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteActionProvider;

public class CastMediaRouteActionProvider extends MediaRouteActionProvider {

    public CastMediaRouteActionProvider(final Context context) {
        super(context);
        setDialogFactory(new ChromeCastControllerDialog.ChromeCastControllerDialogFactory());
    }
}
