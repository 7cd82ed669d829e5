/*
 * Chooses a scaling strategy by platform level. Below Android N it resizes layout params, and from
 * N on it sets the view's scale properties.
 */
package com.ralrevex.horizon.ui.base.scaleHandler;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class SurfaceScaleHandler {

    public static SurfaceScaleHandler newInstance () {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return new LayoutScaleHandler();
        } else {
            return new TransformScaleHandler();
        }
    }

    public abstract void scale (@NonNull final View view, final float scale, final boolean force);
}
