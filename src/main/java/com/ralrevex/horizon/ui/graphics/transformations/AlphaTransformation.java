/*
 * A Glide transformation that runs a given Rendering on the bitmap through
 * IBitmapRendererView.Utils.executeImageRendering, ignoring the pool and Glide's requested output
 * size.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralrevex.horizon.ui.graphics.IBitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;

public final class AlphaTransformation extends BaseTransformation {
    private final Rendering rendering;
    public AlphaTransformation(Rendering rendering) {
        this.rendering = rendering;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only when the other object is an AlphaTransformation holding the same Rendering
        // instance. The inherited disk cache key holds only the class name, so it does not change
        // with the Rendering's start and end.
        return obj != null
                && (obj == this || obj instanceof AlphaTransformation)
                && ((AlphaTransformation) obj).getRendering() == rendering;
    }

    public final Rendering getRendering() {
        return rendering;
    }

    @Override
    public final Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        return IBitmapRendererView.Utils.executeImageRendering(bitmap, rendering);
    }
}
