/*
 * Shows a backdrop image in a BitmapRendererView, with a mask and either fit-start or fit-XY
 * scaling. It can also show a blurred centre-cropped variant or a local drawable. Public load
 * methods go through showImage, which sets the renderings, the error listener and the image, then
 * trims the image loader's memory cache. On a load failure, the shared listener draws the
 * on-demand fallback drawable instead. setVisibility changes only the renderer and fades it in
 * when it is shown.
 */
package com.ralrevex.horizon.ui.titlecard;

import android.animation.ObjectAnimator;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.ui.base.InflateFrameLayout;

public class BackdropView extends InflateFrameLayout {
    private BitmapRendererView renderer;
    /**
     * Length of the fade-in in milliseconds used by setVisibility. Nothing shown changes it.
     */
    private int fadeDuration = 500;

    private final RequestListener<Bitmap> imageLoadListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Frees the loader's cached memory completely before drawing the fallback.
            ImageLoader.with(getContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
            post(() -> renderer.setRenderedImage(R.drawable.ic_fallback_on_demand,
                    new Rendering[]{Rendering.backdropMask(true, true), Rendering.autoResize()}));
            // Returning true tells Glide the failure is handled, so the target's own error
            // handling does not run.
            return true;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // false lets Glide deliver the bitmap to the target as usual.
            return false;
        }
    };

    public BackdropView(Context context) {
        this(context, null);
    }

    public BackdropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackdropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showImage(final String imageUrl, final boolean fitXY, final boolean addDefaultMask, boolean blur) {
        // Does nothing before onCreateView has found the renderer, or for a null or empty URL.
        if (renderer == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (blur) {
            renderer.addDefaultRendering(Rendering.centerCrop(), -1);
        } else {
            // The scale type is set later on the UI thread through post, not immediately.
            post(() -> {
                if (fitXY) {
                    renderer.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    renderer.setScaleType(ImageView.ScaleType.FIT_START);
                }
            });

            renderer.addDefaultRendering(Rendering.autoResize(), -1);
        }

        renderer.setOnErrorListener(imageLoadListener);
        renderer.setRenderedImage(imageUrl, new Rendering[]{Rendering.backdropMask(addDefaultMask, fitXY)});
        ImageLoader.with(getContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_backdrop;
    }

    /**
     * Backdrop mode: fit-start scaling, always masked, not blurred.
     */
    public void loadBackdropImageFrom(String imageUrl) {
        showImage(imageUrl, false, true, false);
    }

    public void loadBlurImageFrom(String imageUrl) {
        // Blur mode: fit-XY with a centre crop. The mask is added only when the IS_LARGE resource
        // flag is true.
        showImage(imageUrl, true, getContext().getResources().getBoolean(R.bool.IS_LARGE), true);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        renderer = findViewById(R.id.view_backdrop_image);
        renderer.setOnErrorListener(imageLoadListener);
    }

    public void setBackgroundImage(@DrawableRes int bgResId, final boolean fitXY) {
        // Uses renderer directly, so it needs onCreateView to have run first.
        ImageLoader.with(getContext()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        renderer.setRenderedImage(bgResId, new Rendering[]{Rendering.backdropMask(true, true), Rendering.autoResize()});
        post(() -> {
            if (fitXY) {
                renderer.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                renderer.setScaleType(ImageView.ScaleType.FIT_START);
            }
        });
    }

    public void setCacheStrategy(StorageCacheStrategy cacheStrategy) {
        // Only NONE turns the cache off. Every other strategy turns it on.
        renderer.setCacheEnabled(cacheStrategy != StorageCacheStrategy.NONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // super.setVisibility is not called, so this view keeps its own visibility and only the
        // renderer changes.
        renderer.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Each call with VISIBLE restarts the fade from fully transparent, even if the
            // renderer was already showing.
            ObjectAnimator.ofFloat(renderer, View.ALPHA, 0, 1)
                    .setDuration(fadeDuration)
                    .start();
        }
    }
}
