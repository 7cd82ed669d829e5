/*
 * Callback that receives the outcome of a streaming permission request, either accepted or denied.
 */
package com.ralrevex.m4w.ui.network;

public interface MobileNetworkAccessListener {
    void accepted();

    void denied();
}
