/*
 * A frame layout that scales its content by pinch while zooming is enabled and remembers the last
 * user scale in preferences. Touches feed a ScaleGestureDetector built with an OnPinchListener for
 * this view. onScale applies a value only while zooming is on, and scale passes every value to a
 * SurfaceScaleHandler. Scales set by the user are saved; reset scales applied by setZoomable are
 * not.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.horizon.ui.base.scaleHandler.SurfaceScaleHandler;
import com.ralrevex.horizon.ui.listeners.OnPinchListener;
import com.ralrevex.orionandroid.utils.UiUtil;

public class ZoomableView extends FrameLayout {

    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            scaleGestureDetector.onTouchEvent(motionEvent);
            // An up event also triggers performClick. Returning false lets the view's own touch
            // handling still receive each event.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            return false;
        }
    };
    private ScaleGestureDetector scaleGestureDetector;
    private SurfaceScaleHandler scaleHandler;
    private boolean zoomable;
    /**
     * Starts from the last saved scale, or 1.0 if none was saved.
     */
    private float scale = PreferenceHelper.getFloat("ZOOMABLE_FRAME_DEFAULT_SCALE", 1.0f);

    public ZoomableView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ZoomableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scaleGestureDetector = new ScaleGestureDetector(context, new OnPinchListener(this, UiUtil.getRealAspectRatio(context)));
        this.scaleHandler = SurfaceScaleHandler.newInstance();
        setOnTouchListener(touchListener);
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return scaleGestureDetector;
    }

    public void onScale(float scale) {
        if (zoomable) {
            scale(scale, false);
        }
    }

    public void scale(float scale, boolean reset) {
        this.scale = scale;
        scaleHandler.scale(this, this.scale, reset);
        // Reset calls are not saved, so setZoomable(false) applies 1.0 and the next
        // setZoomable(true) restores the stored value.
        if (!reset) {
            PreferenceHelper.set("ZOOMABLE_FRAME_DEFAULT_SCALE", scale);
        }
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Enabling restores the saved scale and disabling forces 1.0; either way it is applied as
        // a reset.
        scale = this.zoomable ? PreferenceHelper.getFloat("ZOOMABLE_FRAME_DEFAULT_SCALE", 1.0f) : 1.0f;
        scale(scale, true);
    }
}
