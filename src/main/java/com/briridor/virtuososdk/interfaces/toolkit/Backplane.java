/*
 * Gives a client one authority's backplane settings and turns each backplane request into a
 * broadcast to the service's message receiver. Status and last authentication are read straight
 * from the settings. The request methods return once the broadcast is sent, before any server
 * reply.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.BackplaneException;
import com.briridor.virtuososdk.client.IBackplane;
import com.briridor.virtuososdk.client.IBackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;

/**
 * The backplane of an authority: its settings, and requests handed to the service's message receiver,
 * which sends them to the backplane server and broadcasts the outcome.
 */
public class Backplane implements IBackplane {

    /**
     * The settings instance that BackplaneSettings.getInstance returns for this authority; the
     * status reads and the startup url check both use it.
     */
    final IInternalBackplaneSettings settings;
    private final String authority;

    public Backplane(Context context, String authority) {
        this.authority = authority;
        this.settings = BackplaneSettings.getInstance(context, authority);
    }

    @Override
    public IBackplaneSettings getSettings() {
        return settings;
    }

    @Override
    public int getAuthenticationStatus() {
        return settings.getAuthenticationStatus();
    }

    @Override
    public long getLastAuthentication() {
        return settings.getLastAuthentication();
    }

    @Override
    public void startup() throws BackplaneException {
        // Only startup checks for a server url: without one it throws before anything is
        // broadcast.
        if (settings.getURL() == null)
            throw new BackplaneException("No backplane url is set");
        request("BACKPLANE_STARTUP_REQUEST", null);
    }

    @Override
    public void sync() throws BackplaneException {
        Bundle extras = new Bundle();
        // Sync is the only request here that sends a flag extra.
        extras.putBoolean("force_backplane_sync", true);
        request("BACKPLANE_SYNC_DEVICE", extras);
    }

    @Override
    public void changeNickname(String nickname) throws BackplaneException {
        Bundle extras = new Bundle();
        extras.putString("nickname", nickname);
        request("NAME_CHANGE_REQUEST", extras);
    }

    @Override
    public void changeDownloadEnablement(boolean enabled) throws BackplaneException {
        // The receiver tells the two states apart by the action name alone, since no extras are
        // sent.
        request(enabled ? "ENABLE_DOWNLOAD_REQUEST" : "DISABLE_DOWNLOAD_REQUEST", null);
    }

    @Override
    public void unregister() throws BackplaneException {
        request("BACKPLANE_DEREGISTER_REQUEST", null);
    }

    private void request(String action, Bundle extras) {
        // Each action is prefixed with the authority, so the receiver can tell authorities apart:
        // for authority "a.b", sync sends "a.b.virtuoso.intent.action.BACKPLANE_SYNC_DEVICE".
        // Extras may be null.
        CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action." + action, extras,
                VirtuosoService.ServiceMessageReceiver.class);
    }
}
