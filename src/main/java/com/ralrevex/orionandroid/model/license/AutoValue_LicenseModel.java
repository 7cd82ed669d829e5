/*
 * Package-private concrete type that adds no state or behaviour and only passes its nine values,
 * in order, to the BaseLicenseModel constructor.
 */
package com.ralrevex.orionandroid.model.license;

import androidx.annotation.Nullable;

final class AutoValue_LicenseModel extends BaseLicenseModel {

    AutoValue_LicenseModel(String deviceId, String signature, String challenge,
                           @Nullable String contentId, @Nullable String channelId, @Nullable String listingId,
                           @Nullable String mediaItemId, @Nullable String ndvrRecordingId, @Nullable Boolean offlineLicenseKey) {
        // Argument order must match the superclass constructor; the last six may be null.
        super(deviceId, signature, challenge, contentId, channelId, listingId, mediaItemId, ndvrRecordingId,
                offlineLicenseKey);
    }
}
