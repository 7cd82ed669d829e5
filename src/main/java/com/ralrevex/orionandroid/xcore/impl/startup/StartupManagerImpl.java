/*
 * Keeps one listener and sends onStartScreenReady at most once. Both onScreenReady and
 * onScreenClosed try to notify until it works. Nothing is sent, and the flag stays false, while no
 * listener is registered or the listener says it is unavailable.
 */
package com.ralrevex.orionandroid.xcore.impl.startup;

final class StartupManagerImpl implements IStartup {

    /**
     * Set only after a successful notification and never cleared, so later screen events do
     * nothing.
     */
    private boolean startNotified;

    private IStartupListener listener;

    private void notifyStartScreenReady() {
        if (listener != null && listener.isAvailable()) {
            listener.onStartScreenReady();
            startNotified = true;
        }
    }

    @Override
    public void registerListener(IStartupListener listener) {
        // Replaces any earlier listener and does not reset startNotified.
        this.listener = listener;
    }

    @Override
    public void unregisterListener() {
        this.listener = null;
    }

    @Override
    public final String getAppServiceKey() {
        return IStartup.APP_SERVICE_KEY;
    }

    @Override
    public final void onScreenReady() {
        if (startNotified) {
            return;
        }
        notifyStartScreenReady();
    }

    @Override
    public final void onScreenClosed() {
        if (startNotified) {
            return;
        }
        notifyStartScreenReady();
    }

}
