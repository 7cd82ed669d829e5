package com.ralrevex.horizon.ui.listeners;

import android.view.ScaleGestureDetector;

import com.ralrevex.horizon.ui.base.ZoomableView;

/**
 * Turns pinch gestures into a scale for a {@link ZoomableView}: from 1.0 (the video fitted) up to
 * the scale at which a 16:9 video fills a screen of the given aspect ratio.
 */
public class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private static final float VIDEO_ASPECT_RATIO = 16f / 9f;
    private static final float MIN_SCALE = 1.0f;

    private final ZoomableView zoomableView;
    private final float maxScale;
    private float scale = MIN_SCALE;

    public OnPinchListener(ZoomableView zoomableView, float screenAspectRatio) {
        this.zoomableView = zoomableView;
        this.maxScale = Math.max(MIN_SCALE, screenAspectRatio / VIDEO_ASPECT_RATIO);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), maxScale));
        zoomableView.onScale(scale);
        return true;
    }
}
