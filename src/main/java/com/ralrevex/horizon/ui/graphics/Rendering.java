/*
 * Describes one image treatment that can run in two ways. The first is directly on a bitmap
 * through apply, which hands the bitmap to an IImageRenderer via the RenderOperation given at
 * construction. The second is as a Glide Transformation built by createTransformation. Each static
 * factory pairs a PresentationStrategy, a RenderOperation and an anonymous subclass that picks the
 * matching transformation class. Width, height, start and end are mutable state that some
 * operations read only at render time, so callers must set them before apply runs.
 */
package com.ralrevex.horizon.ui.graphics;

import android.graphics.Bitmap;

import androidx.annotation.FloatRange;

import com.bumptech.glide.load.Transformation;
import com.ralrevex.horizon.ui.graphics.transformations.AlphaTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.AutoResizeTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.BackdropTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.BlurringTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.CroppingTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.GradientTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.OverlayTransformation;
import com.ralrevex.horizon.ui.graphics.transformations.PositionedCropTransformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Abstract with a private constructor, so the only subclasses are the anonymous ones the factories
 * below create, each supplying createTransformation.
 */
public abstract class Rendering {
    /**
     * All four size and range fields default to zero; with zero width or height, centerCrop hands
     * the bitmap back unchanged.
     */
    private int width;
    private int height;
    /**
     * Start and end are read only by the alphaMask operation, which passes them to applyMask as
     * the mask range.
     */
    private int start;
    private int end;
    private final PresentationStrategy strategy;
    private final RenderOperation operation;
    private Rendering(PresentationStrategy strategy, RenderOperation renderOperation) {
        this.strategy = strategy;
        this.operation = renderOperation;
    }

    public static Rendering alphaMask() {
        return new Rendering(PresentationStrategy.ALPHA_MASK,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        // The second argument is fixed at 0, while start and end are read from the
                        // instance on each call, so a setParams made after creation still takes
                        // effect.
                        return imageRenderer.applyMask(bitmap, 0, rendering.getStart(), rendering.getEnd());
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                // The transformation keeps this very instance, so its equality depends on
                // Rendering identity; two alphaMask renderings with equal params are different
                // transformations.
                return new AlphaTransformation(this);
            }
        };
    }

    public static Rendering alphaMask(int start, int end) {
        final Rendering rendering = alphaMask();
        // Sets start and end on the fresh instance before returning it, so the first apply already
        // uses them.
        rendering.setParams(start, end);

        return rendering;
    }

    public static Rendering autoResize() {
        return new Rendering(PresentationStrategy.RESIZE,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        return imageRenderer.applyAutoResize(bitmap);
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                return new AutoResizeTransformation();
            }
        };
    }

    /**
     * Both flags are captured by the direct operation and by BackdropTransformation, so the bitmap
     * path and the Glide path get the same values.
     */
    public static Rendering backdropMask(final boolean top, final boolean bottom) {
        return new Rendering(PresentationStrategy.MULTI_LAYER,
                new RenderOperation() {
            @Override
            public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                return imageRenderer.applyBackdropMask(bitmap, top, bottom);
            }
        }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                return new BackdropTransformation(top, bottom);
            }
        };
    }

    public static Rendering blur() {
        return new Rendering(PresentationStrategy.BLUR,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        return imageRenderer.applyBlurring(bitmap);
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                return new BlurringTransformation();
            }
        };
    }

    public static Rendering centerCrop() {
        return new Rendering(PresentationStrategy.CENTER_CROP,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        // A width or height of zero or less counts as unset and the input is
                        // returned as is, the same rule CroppingTransformation follows.
                        if (rendering.getWidth() <= 0 || rendering.getHeight() <= 0) {
                            return bitmap;
                        }
                        // The fixed 0.5 values take the place of the cropX and cropY that
                        // cropTransformation passes.
                        return imageRenderer.applyCrop(bitmap, 0.5f, 0.5f, rendering.getWidth(), rendering.getHeight());
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                return new CroppingTransformation(this);
            }
        };
    }

    public static Rendering cropTransformation(@FloatRange(from = 0, to = 1) final float cropX,
                                               @FloatRange(from = 0, to = 1) final float cropY) {
        return new Rendering(PresentationStrategy.CROP,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        // Unlike centerCrop, this has no size check; width and height go through
                        // as set, and PositionedCropTransformation sets them from Glide's output
                        // size first.
                        return imageRenderer.applyCrop(bitmap, cropX, cropY, rendering.getWidth(), rendering.getHeight());
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                // The transformation builds its own Rendering on each transform, so width and
                // height set on this instance never reach the Glide path.
                return new PositionedCropTransformation(cropX, cropY);
            }
        };
    }

    public static Rendering overlay() {
        return new Rendering(PresentationStrategy.OVERLAY,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        return imageRenderer.applyOverlay(bitmap);
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                return new OverlayTransformation();
            }
        };
    }

    public static Rendering topGradient() {
        return new Rendering(PresentationStrategy.TOP_GRADIENT,
                new RenderOperation() {
                    @Override
                    public Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap) {
                        // Direct apply always throws for this kind; only the Glide transformation
                        // from createTransformation draws the gradient.
                        throw new RuntimeException("Please use Glide transformation instead of direct bitmap drawing");
                    }
                }) {
            @Override
            public Transformation<Bitmap> createTransformation() {
                return new GradientTransformation();
            }
        };
    }

    /**
     * Passes this to the operation so it can read the current width, height, start and end at call
     * time.
     */
    public Bitmap apply(IImageRenderer renderer, Bitmap bitmap) {
        return operation.render(this, renderer, bitmap);
    }

    public abstract Transformation<Bitmap> createTransformation();

    public int getEnd() {
        return end;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        // Example: width 100, height 50, start 0 and end 20 give "100:50:0:20". The strategy is
        // not part of the id, so different kinds with equal params share it.
        return width + ":" + height + ":" + start + ":" + end;
    }

    public PresentationStrategy getPresentationStrategy() {
        return strategy;
    }

    public int getStart() {
        return start;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParams(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Source retention means these constants exist only for compile-time checks; the annotation is
     * not kept in compiled code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
        int BEFORE = -1;

        int AFTER = 1;
    }

    /**
     * Package-private, so only this package can supply operations; each factory passes an
     * anonymous one.
     */
    interface RenderOperation {
        Bitmap render(Rendering rendering, IImageRenderer imageRenderer, Bitmap bitmap);
    }
}
