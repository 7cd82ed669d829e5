/*
 * Declares the Conviva reporting contract and, through Impl, two ways to obtain an implementation.
 * getInstance looks up the client registered with AppUtils under APP_SERVICE_KEY. newInstance
 * builds a new ConvivaClientImpl, which nothing here registers. The implementation needs
 * createSession before attachPlayer so that a state manager exists.
 */
package com.ralrevex.orionandroid.player.conviva;

import android.content.Context;

import by.istin.android.xcore.ContextHolder;

import com.conviva.api.player.PlayerStateManager;
import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.viewmodel.conviva.ConvivaConstants;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;

public interface IConvivaClient extends IAppServiceKey {

    final String APP_SERVICE_KEY = "conviva:client:key";

    final class Impl {
        public static IConvivaClient getInstance() {
            // The cast assumes whatever AppUtils holds under this key is an IConvivaClient.
            return (IConvivaClient) AppUtils.get(ContextHolder.get(), IConvivaClient.APP_SERVICE_KEY);
        }

        public static IConvivaClient newInstance(Context context, String gatewayUrl, String accountId) {
            // The account id becomes the Conviva customer key.
            return new ConvivaClientImpl(context, gatewayUrl, accountId);
        }
    }

    void attachPlayer();

    void cleanupSession() throws com.conviva.api.ConvivaException;

    void createSession(IBaseConvivaModel model, @ConvivaConstants.PlayerType String type) throws com.conviva.api.ConvivaException;

    PlayerStateManager getPlayerStateManager();

    void reportError(int code);

    void reportError(PlaybackException exception);

    void reportError(com.ralrevex.orionandroid.player.conviva.ConvivaException exception);

    void reportInsight(int errorCode);

    void resumeTracking();

    void updateContentMetadata(IBaseConvivaModel model) throws com.conviva.api.ConvivaException;

}
