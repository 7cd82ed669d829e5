/*
 * A Glide transformation that center-crops to the width and height stored on a Rendering, using
 * Glide's TransformationUtils.centerCrop with the bitmap pool. It ignores Glide's outWidth and
 * outHeight and leaves the bitmap unchanged when the Rendering has no size.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.ralrevex.horizon.ui.graphics.Rendering;

public final class CroppingTransformation extends BaseTransformation {

    private final Rendering rendering;

    public CroppingTransformation(@NonNull Rendering rendering) {
        this.rendering = rendering;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only when the other object holds the same Rendering instance; equal sizes on
        // distinct renderings do not count.
        return obj != null
                && (obj == this || obj instanceof CroppingTransformation)
                && ((CroppingTransformation) obj).getRendering() == rendering;
    }

    public final Rendering getRendering() {
        return rendering;
    }

    @Override
    public final Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        // The size is read at transform time, so setWidth and setHeight calls made after
        // construction still apply.
        final int requiredWidth = rendering.getWidth();
        final int requiredHeight = rendering.getHeight();

        // Both sizes must be positive: for example, width 200 with height 0 returns the input
        // bitmap as it is.
        if (requiredWidth > 0 && requiredHeight > 0) {
            return TransformationUtils.centerCrop(pool, bitmap, requiredWidth, requiredHeight);
        }

        return bitmap;
    }
}
