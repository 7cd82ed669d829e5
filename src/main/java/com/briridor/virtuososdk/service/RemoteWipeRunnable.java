package com.briridor.virtuososdk.service;

import android.os.Bundle;

import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.CommonUtil;

/**
 * Runnable which handles a remote wipe or a device unregistration. It removes all assets,
 * resets the backplane and local settings and the cell quota usage, then notifies the client
 * with a broadcast.
 */
class RemoteWipeRunnable implements Runnable
{
    final Bundle extras;
    final VirtuosoService service;

    RemoteWipeRunnable(VirtuosoService service, Bundle extras) {
        this.service = service;
        this.extras = extras;
    }

    @Override
    public void run() {
        String cpackage = extras.getString("com.briridor.virtuososdk.client.pckg");
        boolean remote_wipe = extras.getBoolean("virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote");
        // A failed request deletes and resets nothing.
        boolean did_fail = extras.getBoolean("did_fail", false);
        if (did_fail)
        {
            // on failure only a non remote request is told about it
            if (!remote_wipe)
            {
                CommonUtil.Broadcasts.sendBroadcast(service.authority + ".virtuoso.intent.action.DEVICE_UNREGISTRATION", extras, VirtuosoContentBox.ClientMessageReceiver.class);
            }
            return;
        }
        // cancel and remove all downloads
        service.assets.deleteAll();
        BackplaneSettings bset = (BackplaneSettings) BackplaneSettings.getInstance(service.getApplicationContext(), cpackage).reset();
        // Remote wipe stores status -1, unregistration stores -2.
        if (remote_wipe) bset.setAuthenticationStatus(-1).save();
        else bset.setAuthenticationStatus(-2).save();
        // reset local settings from default
        Settings.getInstance(service.getApplicationContext(), cpackage).reset();
        // reset cell quota usage counter in registry
        RegistryInstance.getInstance(service.contentResolver, cpackage).set("cell_quota_used", "0");

        // The remote kill broadcast carries no extras. The unregistration broadcast forwards the
        // request extras unchanged.
        if (remote_wipe)
        {
            CommonUtil.Broadcasts.sendBroadcast(service.authority + ".virtuoso.intent.action.REMOTE_KILL", VirtuosoContentBox.ClientMessageReceiver.class);
        }
        else {
            CommonUtil.Broadcasts.sendBroadcast(service.authority + ".virtuoso.intent.action.DEVICE_UNREGISTRATION", extras, VirtuosoContentBox.ClientMessageReceiver.class);
        }
    }
}
