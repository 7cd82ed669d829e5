/*
 * Stand-in for Google Cast's LaunchOptions (com.google.android.gms.cast), which no registry
 * serves: how the receiver app is launched.
 */
package com.google.android.gms.cast;

public class LaunchOptions {

    private final boolean relaunchIfRunning;

    LaunchOptions(boolean relaunchIfRunning) {
        this.relaunchIfRunning = relaunchIfRunning;
    }

    public static final class Builder {
        private boolean relaunchIfRunning;

        public Builder setRelaunchIfRunning(boolean relaunchIfRunning) {
            this.relaunchIfRunning = relaunchIfRunning;
            return this;
        }

        public LaunchOptions build() {
            return new LaunchOptions(relaunchIfRunning);
        }
    }
}
