/*
 * Contract for checking, requesting and storing whether streaming over a mobile network is
 * allowed, with the answer reported through a listener.
 */
package com.ralrevex.m4w.ui.network;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public interface IMobileNetworkPermission {
    boolean is3GSteamingAllowed();

    @MainThread
    void requestStreamingPermission(final MobileNetworkAccessListener listener, @Nullable AppCompatActivity activity);

    void set3GStreamingOption(boolean allowed);
}
