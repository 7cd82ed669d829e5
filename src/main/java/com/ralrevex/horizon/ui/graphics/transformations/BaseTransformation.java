/*
 * The shared base for this package's Glide bitmap transformations. It supplies a disk cache key
 * made from the runtime class name, so a stateless subclass gets a key that differs from every
 * other subclass.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

abstract class BaseTransformation extends BitmapTransformation {

    /**
     * Adds the concrete subclass name to the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // UTF-8 is fixed so the key bytes do not depend on the device's default charset.
        messageDigest.update(getClass().getName().getBytes(StandardCharsets.UTF_8));
    }

}
