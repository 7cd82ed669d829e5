/*
 * Stand-in for Google Cast's CastOptions (com.google.android.gms.cast.framework), which no
 * registry serves: the receiver app id and the session options of the CastContext.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

    private String receiverApplicationId;
    private CastMediaOptions castMediaOptions;
    private LaunchOptions launchOptions;
    private boolean stopReceiverApplicationWhenEndingSession;

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static final class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            options.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            options.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setLaunchOptions(LaunchOptions launchOptions) {
            options.launchOptions = launchOptions;
            return this;
        }

        public Builder setStopReceiverApplicationWhenEndingSession(boolean stop) {
            options.stopReceiverApplicationWhenEndingSession = stop;
            return this;
        }

        /**
         * Returns the builder's own instance, so setter calls after build still change options
         * already built; the framework's build makes a new CastOptions.
         */
        public CastOptions build() {
            return options;
        }
    }
}
