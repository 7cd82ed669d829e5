/*
 * Scales a view through scaleX and scaleY, which changes how it is drawn but not its layout size;
 * force has no effect here.
 */
package com.ralrevex.horizon.ui.base.scaleHandler;

import android.view.View;

import androidx.annotation.NonNull;

final class TransformScaleHandler extends SurfaceScaleHandler {

    @Override
    public final void scale(@NonNull final View view, final float scale, final boolean force) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
