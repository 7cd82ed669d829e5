/*
 * Stand-in for Google Cast's CastMediaOptions (com.google.android.gms.cast.framework.media), which
 * no registry serves: the image picker, notification options and intent receiver for cast media.
 */
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    private ImagePicker imagePicker;
    private NotificationOptions notificationOptions;
    private String mediaIntentReceiverClassName;

    public static final class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setImagePicker(ImagePicker imagePicker) {
            options.imagePicker = imagePicker;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setMediaIntentReceiverClassName(String className) {
            options.mediaIntentReceiverClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
