/*
 * A stateless Glide transformation that resizes each bitmap through the autoResize rendering,
 * ignoring the pool and the requested output size.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralrevex.horizon.ui.graphics.IBitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;

public class AutoResizeTransformation extends BaseTransformation {

    @Override
    public boolean equals(Object o) {
        // Every AutoResizeTransformation equals every other, matching the class-name-only cache
        // key from BaseTransformation.
        return o != null
                && (o == this || o instanceof AutoResizeTransformation);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Builds a new autoResize Rendering on each call, since that rendering has no parameters
        // to keep.
        return IBitmapRendererView.Utils.executeImageRendering(toTransform, Rendering.autoResize());
    }

}
