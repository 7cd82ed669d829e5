/*
 * Stores per-device values in the private "current_used_devices" preferences, keyed by device id.
 * Lookups use the connected Chromecast device's id while casting is active, and otherwise the
 * embedded id held in a static field. That static id must be set through setEmbeddedDeviceId
 * before local lookups mean anything. An absent value reads back as an empty string.
 */
package com.ralrevex.orionandroid.player;

import android.content.Context;
import android.content.SharedPreferences;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils;

public final class XDeviceIdHelper {

    private static String embeddedDeviceId;

    private static SharedPreferences getDevicePreferences() {
        return ContextHolder.get().getSharedPreferences("current_used_devices", Context.MODE_PRIVATE);
    }

    public static String getConnectedExternalDeviceIdValue() {
        return getDevicePreferences().getString(IChromeCastController.Impl.get().getConnectedDevice().getId(), "");
    }

    public static String getCurrentPlayingDeviceIdValue() {
        if (ChromeCastUtils.isChromeCastActive()) {
            return getConnectedExternalDeviceIdValue();
        } else {
            return getLocalDeviceIdValue();
        }
    }

    public static String getEmbeddedDeviceId() {
        return embeddedDeviceId;
    }

    public static String getLocalDeviceIdValue() {
        return getDevicePreferences().getString(embeddedDeviceId, "");
    }

    /**
     * The device id is the preferences key; apply() writes to disk asynchronously, but later reads
     * through the same preferences see the value at once.
     */
    public static void setDeviceIdValue(String deviceId, String deviceIdFromXTokenHeaders) {
        getDevicePreferences().edit().putString(deviceId, deviceIdFromXTokenHeaders).apply();
    }

    public static void setEmbeddedDeviceId(String embeddedDeviceId) {
        XDeviceIdHelper.embeddedDeviceId = embeddedDeviceId;
    }
}
