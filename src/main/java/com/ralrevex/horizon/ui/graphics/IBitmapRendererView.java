/*
 * Declares the operations a bitmap-rendering view offers. Its Utils helper turns Rendering objects
 * into Glide transformations in list order, or applies one rendering directly to a bitmap using
 * the app-wide IImageRenderer.
 */
package com.ralrevex.horizon.ui.graphics;

import android.graphics.Bitmap;

import androidx.annotation.WorkerThread;

import com.bumptech.glide.load.Transformation;

import java.util.ArrayList;
import java.util.List;

public interface IBitmapRendererView {
    void addDefaultRendering(final Rendering rendering, final int position);

    void lock();

    void setRenderedImage(final String renderedImage, final Rendering... renderings);

    void setImageBitmap(final Bitmap bitmap);

    void unlock();

    final class Utils {

        static List<Transformation<Bitmap>> createTransformations(final List<Rendering> usedRenderings) {
            final List<Transformation<Bitmap>> transformations = new ArrayList<>();
            for (int i = 0; i < usedRenderings.size(); i++) {
                final Rendering rendering = usedRenderings.get(i);
                transformations.add(rendering.createTransformation());
            }
            return transformations;
        }

        @WorkerThread
        public static Bitmap executeImageRendering(final Bitmap bitmap, final Rendering rendering) {
            // A null or recycled bitmap yields null without calling the rendering; otherwise the
            // work runs synchronously and must stay off the main thread.
            return bitmap == null || bitmap.isRecycled() ? null
                    : rendering.apply(IImageRenderer.Impl.get(), bitmap);
        }
    }
}
