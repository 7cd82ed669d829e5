/*
 * Logs each license-acquisition error it receives and forwards it to the player error handler as a
 * PlayerError carrying a code and an additional parameter.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.impl.listeners.OnLicenseAcquireErrorListener;
import com.ralrevex.orionandroid.ui.playernew.PlayerError;
import com.ralrevex.orionandroid.ui.playernew.PlayerErrorHandler;

final class ChromeCastErrorListener extends OnLicenseAcquireErrorListener {

    private final PlayerErrorHandler errorHandler;

    ChromeCastErrorListener(PlayerErrorHandler playerErrorHandler) {
        super();
        this.errorHandler = playerErrorHandler;
    }

    @Override
    public final void sendError(final int code, final long additionalParam, PlaybackException exception) {
        ChromeCastLog.dumpMethod(getClass().getSimpleName(), code, ChromeCastLog.ERROR_LOG, exception);
        // When an exception is given, its own code replaces the passed code; the additional
        // parameter is forwarded unchanged either way.
        int newCode = exception != null ? exception.getCode() : code;
        errorHandler.proceedPlaybackErrorModel(PlayerError
                .builder()
                .setCode(newCode)
                .setAditionalParam(additionalParam)
                .build());
    }
}
