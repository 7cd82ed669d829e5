/*
 * A Glide transformation that applies the backdrop mask, with its two flags sent on to
 * Rendering.backdropMask. Equality and the disk cache key both depend on the flag pair, so Glide
 * keeps one cache entry for each of the four combinations.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralrevex.horizon.ui.graphics.IBitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;

import java.security.MessageDigest;

public class BackdropTransformation extends BaseTransformation {

    private final boolean firstFlag;
    private final boolean secondFlag;

    public BackdropTransformation(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any object of another class is unequal, and only BackdropTransformation objects
        // reach the cast below.
        if (obj == null || obj != this && !(obj instanceof BackdropTransformation)) {
            return false;
        }
        BackdropTransformation o = (BackdropTransformation) obj;
        return o.firstFlag == firstFlag && o.secondFlag == secondFlag;
    }

    /**
     * Both flags join the class name in the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        super.updateDiskCacheKey(messageDigest);
        // Example: firstFlag true and secondFlag false append bytes 1 then 0 after the class name,
        // so each of the four flag pairs gives its own key.
        messageDigest.update(new byte[]{(byte) (firstFlag ? 1 : 0), (byte) (secondFlag ? 1 : 0)});
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // firstFlag goes through as top and secondFlag as bottom, matching the order in
        // Rendering.backdropMask.
        return IBitmapRendererView.Utils.executeImageRendering(toTransform, Rendering.backdropMask(firstFlag, secondFlag));
    }
}
