/*
 * Service contract for bitmap effects such as masks, blurring, overlays, cropping and resizing,
 * looked up in the app's service registry under APP_SERVICE_KEY. Methods marked WorkerThread
 * return a Bitmap synchronously and are meant for background threads. The two applyBlurringAsync
 * overloads take the target ImageView instead of returning a bitmap. Impl.get is the lookup whose
 * result IBitmapRendererView.Utils passes to Rendering.apply.
 */
package com.ralrevex.horizon.ui.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.WorkerThread;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

public interface IImageRenderer extends IAppServiceKey {

    /**
     * The key under which the implementation is registered; Impl.get uses it for the lookup.
     */
    public final static String APP_SERVICE_KEY = "xcore:imagerenderer";

    @WorkerThread
    Bitmap applyBackdropMask(final Bitmap origBitmap, final boolean fromTop, final boolean fromRight);

    @WorkerThread
    Bitmap applyAutoResize(final Bitmap origBitmap);

    @WorkerThread
    Bitmap applyBackdropMask(final Bitmap origBitmap, final boolean fromTop, final boolean fromRight, final int maskHeight);

    @WorkerThread
    Bitmap applyMultiLayerMask(final Bitmap origBitmap, final boolean fromTop, final boolean fromRight);

    @WorkerThread
    Bitmap applyBlurring(Bitmap origBitmap);

    void applyBlurringAsync(final ImageView imageView, final Bitmap origBitmap);

    void applyBlurringAsync(final ImageView imageView, final Bitmap origBitmap, final int configId);

    Bitmap applyOverlay(final Bitmap origBitmap);

    void execute(final Runnable runnable);

    /**
     * Annotations limit direction and percentage to 0..100; the deprecated overload below takes
     * the same two values but has no mask argument.
     */
    @WorkerThread
    Bitmap applyMask(final Bitmap bitmap, final int mask, @IntRange(from = 0, to = 100) final int direction, @IntRange(from = 0, to = 100) final int percentage);

    Bitmap getBitmap(final Context context, final Drawable drawable);

    Bitmap getBitmap(final Context context, final int bitmapRid);

    @WorkerThread
    Bitmap applyBlurring(Bitmap bitmap, final float factor);

    /**
     * The annotations limit the width and height fractions to the range 0 to 1; the resize width
     * and height are given separately as ints.
     */
    @WorkerThread
    Bitmap applyCrop(Bitmap bitmap, @FloatRange(from = 0, to = 1) float widthPercent, @FloatRange(from = 0, to = 1) float heightPercent, int resizeWidth, int resizeHeight);

    Bitmap cropBitmap(Bitmap bitmap, final int maxWidth, final int maxHeight);

    @Deprecated
    @WorkerThread
    public Bitmap applyMask(final Bitmap bitmap, @IntRange(from = 0, to = 100) final int direction, @IntRange(from = 0, to = 100) final int percentage);

    @WorkerThread
    Bitmap getResizedBitmap(Context context, Bitmap image);

    @WorkerThread
    Bitmap applyBlurring(Bitmap origBitmap, final float radius, final boolean isDownScaled);

    final class Impl {
        /**
         * Resolves the implementation from the registry on each call, using the context held by
         * ContextHolder; nothing is cached here.
         */
        public static IImageRenderer get() {
            return AppUtils.<IImageRenderer>get(ContextHolder.get(), APP_SERVICE_KEY);
        }
    }
}
