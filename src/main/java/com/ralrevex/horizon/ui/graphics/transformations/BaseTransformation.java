package com.ralrevex.horizon.ui.graphics.transformations;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

abstract class BaseTransformation extends BitmapTransformation {

    /**
     * Adds nothing to the disk cache key for any subclass.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        //do nothing
    }

}
