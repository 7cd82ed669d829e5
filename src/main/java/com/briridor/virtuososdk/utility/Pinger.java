package com.briridor.virtuososdk.utility;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.InetAddress;

/**
 * Names the provider of a local (non-mobile) network: it pings the network's gateway and takes
 * the gateway's host name.
 */
public final class Pinger {

    private static final int TIMEOUT_MS = 1000;

    /** The gateway's host name, or null when there is no gateway or it does not answer. */
    public String providerfromPing() {
        try {
            WifiManager wifi = (WifiManager) CommonUtil.getApplicationContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            if (dhcp == null || dhcp.gateway == 0) return null;
            int g = dhcp.gateway;
            InetAddress gateway = InetAddress.getByAddress(new byte[]{
                    (byte) g, (byte) (g >> 8), (byte) (g >> 16), (byte) (g >> 24)});
            if (!gateway.isReachable(TIMEOUT_MS)) return null;
            return gateway.getCanonicalHostName();
        } catch (Exception e) {
            CnCLogger.Log.d("provider ping failed: " + e.getMessage());
            return null;
        }
    }
}
