/*
 * Draws the top-gradient drawable over the top third of the incoming bitmap, changing that bitmap
 * in place and returning it. It ignores the pool and the requested output size.
 */
package com.ralrevex.horizon.ui.graphics.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import by.istin.android.xcore.ContextHolder;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ralrevex.horizon.ui.R;

public class GradientTransformation extends BaseTransformation {

    @Override
    public boolean equals(Object obj) {
        return obj != null
                && (obj == this || obj instanceof GradientTransformation);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();

        // Loads the drawable from the application context on every call.
        final Drawable topGradient = ContextCompat.getDrawable(ContextHolder.get(), R.drawable.bg_top_gradient);

        final Canvas canvas = new Canvas();
        // The canvas draws straight into toTransform, so Android requires a mutable bitmap here,
        // and the caller's bitmap itself is changed.
        canvas.setBitmap(toTransform);

        // The bounds span the full width and a third of the height by integer division: a
        // 300-pixel-tall bitmap gets rows 0 to 100, and a 100-pixel-tall one gets 33 rows.
        topGradient.setBounds(0, 0, width, height / 3);
        topGradient.draw(canvas);

        return toTransform;
    }
}
