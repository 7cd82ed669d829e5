/*
 * Stand-in for Google Cast's ImagePicker (com.google.android.gms.cast.framework.media), which no
 * registry serves: chooses which of a media item's images to show; by default the first.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public class ImagePicker {

    public WebImage onPickImage(MediaMetadata mediaMetadata, ImageHints hints) {
        if (mediaMetadata == null || !mediaMetadata.hasImages()) {
            return null;
        }
        return mediaMetadata.getImages().get(0);
    }
}
