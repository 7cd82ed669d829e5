/*
 * A stateless Glide transformation that blurs each bitmap through the blur rendering, ignoring the
 * pool and the requested output size.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralrevex.horizon.ui.graphics.IBitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;

public final class BlurringTransformation extends BaseTransformation {

    @Override
    public final boolean equals(Object obj) {
        // Every BlurringTransformation equals every other, matching the cache key, which is the
        // class name alone.
        return obj != null
                && (obj == this || obj instanceof BlurringTransformation);
    }

    @Override
    public final Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // Builds a new blur Rendering on each call; nothing from this instance is passed along.
        return IBitmapRendererView.Utils.executeImageRendering(bitmap, Rendering.blur());
    }
}
