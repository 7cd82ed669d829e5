/*
 * Loads images into an ImageView through Glide, from either a string model or a drawable resource
 * id, and runs a chain of Rendering transformations over the result. Each load records the model,
 * its source kind and its renderings so that refresh can repeat it. The crop size, cache mode and
 * error listener must be set before a load for it to use them. Renderings are assembled as leading
 * defaults, then per-call ones, then trailing defaults; each is stamped with the current crop size
 * and turned into Glide transformations. A grayscale color filter can be switched on and off
 * independently of loading.
 */
package com.ralrevex.horizon.ui.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.ralrevex.orionandroid.extensions.ContextKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BitmapRendererView extends AppCompatImageView implements IBitmapRendererView {

    /**
     * Defaults registered through addDefaultRendering with position 1; they run after the per-call
     * renderings on every load and are never removed.
     */
    private final List<Rendering> trailingDefaultRenderings = new ArrayList<>();
    /**
     * Defaults registered with position -1; they run before the per-call renderings on every load.
     */
    private final List<Rendering> leadingDefaultRenderings = new ArrayList<>();

    /**
     * The last loaded model; for resource loads it holds the id as decimal text, which refresh
     * parses back with Integer.parseInt.
     */
    private String renderedImage;
    private Rendering[] renderings;
    private RequestListener<Bitmap> errorListener;
    /**
     * Milliseconds per cache signature window when caching is disabled; a value of 0 is replaced
     * by 15000 on the first uncached load.
     */
    private int cacheInterval;
    private boolean cacheEnabled = true;
    private boolean renderedFromResource;
    /**
     * The crop size pushed onto every rendering at load time; it stays 0 until the setters are
     * called.
     */
    private int heightForCropping;
    private int widthForCropping;

    public BitmapRendererView(final Context context) {
        super(context);
    }

    public BitmapRendererView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the options unchanged when there is nothing to apply; otherwise it adds all
     * transformations in list order via transforms, so each rendering works on the previous one's
     * output.
     */
    private RequestOptions applyRenderings(final RequestOptions requestOptions, final Rendering[] renderings) {
        RequestOptions options = requestOptions;
        final List<Rendering> usedRenderings = collectRenderings(renderings);
        if (!usedRenderings.isEmpty()) {
            final List<Transformation<Bitmap>> transformations = Utils.createTransformations(usedRenderings);
            options = options.transforms(transformations.toArray(new Transformation[transformations.size()]));
        }
        return options;
    }

    @NonNull
    private List<Rendering> collectRenderings(final Rendering[] renderings) {
        // Order matters: leading defaults come first, then the caller's renderings, then the
        // trailing defaults.
        final List<Rendering> usedRenderings = new ArrayList<>(leadingDefaultRenderings);
        usedRenderings.addAll(Arrays.asList(renderings));
        usedRenderings.addAll(trailingDefaultRenderings);
        for (int i = 0; i < usedRenderings.size(); i++) {
            final Rendering rendering = usedRenderings.get(i);
            // This mutates the Rendering objects themselves, including the shared defaults, so the
            // latest crop size wins for all of them.
            rendering.setHeight(heightForCropping);
            rendering.setWidth(widthForCropping);
        }
        return usedRenderings;
    }

    @Override
    public void addDefaultRendering(final Rendering rendering, final int position) {
        // Position -1 registers a leading default and 1 a trailing one; any other position is
        // ignored. The same rendering can be added more than once and then runs more than once.
        switch (position) {
        case -1:
            leadingDefaultRenderings.add(rendering);
            break;
        case 1:
            trailingDefaultRenderings.add(rendering);
            break;
        default:
        }
    }

    @Override
    public void lock() {
        final ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 renders the image in grayscale; unlock removes the filter again.
        matrix.setSaturation(0);
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Repeats the last setRenderedImage call with the same model and renderings. The new interval
     * only matters for string loads with caching disabled, where it sets the signature window.
     */
    public void refresh(final int cacheInterval) {
        if (this.cacheInterval != cacheInterval) {
            this.cacheInterval = cacheInterval;
        }
        if (renderedFromResource) {
            setRenderedImage(Integer.parseInt(renderedImage), renderings);
        } else {
            setRenderedImage(renderedImage, renderings);
        }
    }

    public void setCacheEnabled(final boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setHeightForCropping(final int heightForCropping) {
        this.heightForCropping = heightForCropping;
    }

    public void setOnErrorListener(final RequestListener<Bitmap> errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Resource loads go through Glide as a Drawable with a cross-fade, no cache settings and no
     * listener, so errorListener hears nothing about them.
     */
    public void setRenderedImage(@DrawableRes final int resRid, final Rendering... renderings) {
        renderedImage = String.valueOf(resRid);
        renderedFromResource = true;
        this.renderings = renderings;
        if (!TextUtils.isEmpty(renderedImage) || getVisibility() != VISIBLE) {
            final Context context = getContext();
            // When the context is reported as not alive, the load is skipped, but renderedImage
            // and renderings are already updated for a later refresh.
            if (!ContextKt.isContextAlive(context)) {
                return;
            }
            final RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context).load(resRid);
            final RequestOptions requestOptions = new RequestOptions();
            final DrawableTransitionOptions transition = new DrawableTransitionOptions();
            transition.crossFade();
            final RequestOptions applyRenderings = applyRenderings(requestOptions, renderings);
            drawableRequestBuilder
                    .transition(transition)
                    .apply(applyRenderings)
                    .into(this);
        }
    }

    @Override
    public void setRenderedImage(final String renderedImage, final Rendering... renderings) {
        this.renderedImage = renderedImage;
        renderedFromResource = false;
        this.renderings = renderings;
        // An empty model on a visible view is reported to errorListener as a failure without any
        // Glide request; a hidden view with an empty model still goes on to load.
        if (TextUtils.isEmpty(renderedImage) && getVisibility() == VISIBLE) {
            if (errorListener != null) {
                errorListener.onLoadFailed(new GlideException("Empty poster url"), null, null, false);
            }
        } else {

            final Context context = getContext();
            if (!ContextKt.isContextAlive(context)) {
                return;
            }

            final RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(renderedImage);
            RequestOptions requestOptions = new RequestOptions();
            BitmapTransitionOptions transition = new BitmapTransitionOptions();
            if (cacheEnabled) {
                // DATA keeps only the fetched source on disk, so the renderings are reapplied on
                // each load.
                requestOptions = requestOptions.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA);
            } else {
                // A zero interval is replaced by 15000 ms and stored. For example, with 15000 any
                // time from 30000 to 44999 ms gives the key model + "2.0" (integer division, then
                // floor returns a double). The next window gives "3.0", a new key and a new fetch,
                // while the memory cache can still serve the image within one window.
                if (cacheInterval == 0) {
                    cacheInterval = 15 * 1000;
                }
                // the signature changes once per cacheInterval, forcing a fresh load
                requestOptions = requestOptions
                        .signature(new ObjectKey(this.renderedImage
                                + Math.floor(System.currentTimeMillis() / cacheInterval)))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                // The cross-fade is used only for uncached string loads.
                transition = transition.crossFade();
            }
            final RequestOptions applyRenderings = applyRenderings(requestOptions, renderings);
            bitmapRequestBuilder
                    .transition(transition)
                    .apply(applyRenderings)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target target, final boolean isFirstResource) {
                            if (errorListener != null) {
                                errorListener.onLoadFailed(e, model, target, isFirstResource);
                            }
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the view target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Object resource, final Object model, final Target target,
                                                       final DataSource dataSource, final boolean isFirstResource) {
                            final Bitmap bitmap = (Bitmap) resource;
                            final boolean isRecycled = bitmap.isRecycled();
                            if (errorListener != null && !isRecycled) {
                                errorListener.onResourceReady(bitmap, model, target, dataSource, isFirstResource);
                            }
                            // Returning true for a recycled bitmap tells Glide that the listener
                            // consumed it, so the view does not display it; errorListener is also
                            // skipped in that case.
                            return isRecycled;
                        }
                    })
                    .into(this);
        }
    }

    public void setWidthForCropping(final int widthForCropping) {
        this.widthForCropping = widthForCropping;
    }

    @Override
    public void unlock() {
        setColorFilter(null);
    }
}
