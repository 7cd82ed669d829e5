/*
 * Stand-in for Google Cast's NotificationOptions (com.google.android.gms.cast.framework.media),
 * which no registry serves: the actions, icons and target activity of the cast notification.
 */
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {

    private String targetActivityClassName;
    private int smallIconDrawableResId;
    private int stopLiveStreamDrawableResId;
    private int pauseDrawableResId;
    private int playDrawableResId;
    private int disconnectDrawableResId;
    /**
     * With no setActions call, the actions and compat indices stay empty, whereas the framework's
     * defaults are toggle playback and stop casting, both shown in compact view.
     */
    private List<String> actions = new ArrayList<>();
    private int[] compatActionIndices = new int[0];

    public static final class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public Builder setSmallIconDrawableResId(int resId) {
            options.smallIconDrawableResId = resId;
            return this;
        }

        public Builder setStopLiveStreamDrawableResId(int resId) {
            options.stopLiveStreamDrawableResId = resId;
            return this;
        }

        public Builder setPauseDrawableResId(int resId) {
            options.pauseDrawableResId = resId;
            return this;
        }

        public Builder setPlayDrawableResId(int resId) {
            options.playDrawableResId = resId;
            return this;
        }

        public Builder setDisconnectDrawableResId(int resId) {
            options.disconnectDrawableResId = resId;
            return this;
        }

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            for (int index : compatActionIndices) {
                if (index < 0 || index >= actions.size()) {
                    throw new IllegalArgumentException("Compat action index out of range: " + index);
                }
            }
            options.actions = new ArrayList<>(actions);
            options.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
