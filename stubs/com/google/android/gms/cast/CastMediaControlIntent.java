/*
 * Stand-in for Google Cast's CastMediaControlIntent (com.google.android.gms.cast), which no
 * registry serves: the media-route control category of the receivers that run a receiver app.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
