/*
 * Scales views by rewriting their layout width and height instead of applying a drawing transform.
 * A ViewGroup has each of its direct children scaled, and any other view is scaled itself. The
 * first time a view is seen, or when force is true, the handler waits until the view is measured.
 * It stores that measured width and height in a weak-keyed map and then resizes. Later calls reuse
 * the stored size, so scaling the same view again multiplies its first size and does not compound.
 */
package com.ralrevex.horizon.ui.base.scaleHandler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

import com.ralrevex.orionandroid.extensions.ViewKt;

import kotlin.jvm.functions.Function1;

final class LayoutScaleHandler extends SurfaceScaleHandler {

    private int originalHeight = -1;
    private int originalWidth = -1;
    // Captured size per view as {width, height}, so each child scales from its own size.
    private final Map<View, int[]> originalSizes = new WeakHashMap<>();

    /**
     * Requires that the view already has an entry in originalSizes and has layout params. The
     * stored size is multiplied and then truncated, e.g. a 200 by 100 view at scale 1.25 becomes
     * 250 by 125, and at 0.333 becomes 66 by 33.
     */
    private void resizeView(@NonNull final View view, final float scale) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        final int[] size = originalSizes.get(view);
        layoutParams.height = (int) (size[1] * scale);
        layoutParams.width = (int) (size[0] * scale);
        view.setLayoutParams(layoutParams);
    }

    private void scaleView(final View view, final float scale, boolean force) {
        // A view with no stored size, or any call with force set, captures the view's current
        // measured size again. Otherwise the stored size is reused right away without waiting for
        // measurement.
        if (!originalSizes.containsKey(view) || force) {
            scaleAfterMeasured(view, scale);
        } else {
            resizeView(view, scale);
        }
    }

    private void scaleAfterMeasured(@NonNull final View view, final float scale) {
        ViewKt.afterMeasured(view, new Function1() {
            @Override
            public final Object invoke(Object measured) {
                View measuredView = (View) measured;
                originalWidth = measuredView.getWidth();
                originalHeight = measuredView.getHeight();
                // The size has to be stored before resizeView runs, because resizeView reads it
                // back from the map.
                originalSizes.put(measuredView, new int[]{originalWidth, originalHeight});
                resizeView(measuredView, scale);
                return null;
            }
        });
    }

    @Override
    public final void scale (@NonNull final View view, final float scale, final boolean force) {
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                scaleView(viewGroup.getChildAt(i), scale, force);
            }
        } else {
            scaleView(view, scale, force);
        }
    }
}
