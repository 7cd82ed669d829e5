/*
 * A Glide transformation that crops around an anchor point given as cropX and cropY. On each call
 * it builds a crop Rendering, gives it Glide's requested output size and runs it through
 * IBitmapRendererView.Utils.executeImageRendering.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralrevex.horizon.ui.graphics.IBitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;

public class PositionedCropTransformation extends BaseTransformation {

    private final float cropX;
    private final float cropY;

    public PositionedCropTransformation(@FloatRange(from = 0, to = 1) float cropX, @FloatRange(from = 0, to = 1) float cropY) {
        this.cropX = cropX;
        this.cropY = cropY;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A new Rendering on each call means concurrent transforms never share the mutable width
        // and height.
        final Rendering rendering = Rendering.cropTransformation(cropX, cropY);
        // The size must be set before rendering because the crop operation reads width and height
        // only when it runs.
        rendering.setHeight(outHeight);
        rendering.setWidth(outWidth);
        return IBitmapRendererView.Utils.executeImageRendering(toTransform, rendering);
    }

}
