/*
 * An AppCompat button with a fixed theme style that can show a left icon from attributes and
 * report touches flagged by an overlay filter. Only the constructors that take attributes load the
 * icon. Touch filtering consults OverlayDetectionFilter only while a handler is set and no overlay
 * has been flagged yet. When the window becomes GONE, the flag and the handler's state are
 * cleared, so detection starts over the next time the button is shown.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintTypedArray;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.forms.IOverlayDetectionHandler;
import com.ralrevex.horizon.ui.base.forms.OverlayDetectionFilter;

public class PrimaryButton extends AppCompatButton {

    private IOverlayDetectionHandler overlayDetectionHandler;
    private boolean overlayDetected;

    public PrimaryButton(Context context) {
        // This constructor reads no attributes, so it never shows a left icon.
        super(context, null, R.attr.hznPrimaryButtonStyle);
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.hznPrimaryButtonStyle);
        applyLeftIcon(attrs, R.attr.hznPrimaryButtonStyle);
    }

    public PrimaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The button itself always uses hznPrimaryButtonStyle; the given defStyleAttr is used only
        // for the icon lookup.
        super(context, attrs, R.attr.hznPrimaryButtonStyle);
        applyLeftIcon(attrs, defStyleAttr);
    }

    private void applyLeftIcon(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray arr = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.PrimaryButton, defStyleAttr, 0);
        try {
            AppCompatDrawableManager manager =  AppCompatDrawableManager.get();
            // A drawable returned here is set with its current bounds. When the attribute also
            // holds a resource id, the next step replaces it with a copy sized to its intrinsic
            // bounds.
            Drawable tintDrawableLeft = arr.getDrawableIfKnown(R.styleable.PrimaryButton_leftIcon);

            if (tintDrawableLeft != null) {
                setCompoundDrawables(tintDrawableLeft, null, null, null);
            }

            // -1 means the attribute holds no resource reference, so the first result, if any,
            // stays.
            int resId = arr.getResourceId(R.styleable.PrimaryButton_leftIcon, -1);
            if (resId != -1) {
                Drawable leftIcon = manager.getDrawable(getContext(), resId);
                if (leftIcon != null) {
                    setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
                }
            }
        } finally {
            arr.recycle();
        }
    }

    @Override
    public boolean onFilterTouchEventForSecurity(MotionEvent event) {
        // With no handler, detection is off; after a detection, every touch gets the default
        // filtering without another check.
        if (overlayDetectionHandler == null || overlayDetected) {
            return super.onFilterTouchEventForSecurity(event);
        }

        // Every touch is checked until an overlay is found; later touches skip the check until the
        // window goes GONE. A null result means no verdict, and the default filtering applies. A
        // non-null result is returned as the answer after notifying the handler.
        Boolean filterTouchEvent = OverlayDetectionFilter.filterTouchEvent(event);
        if (filterTouchEvent != null) {
            overlayDetected = true;
            overlayDetectionHandler.onOverlayDetected();
            return filterTouchEvent;
        }

        return super.onFilterTouchEventForSecurity(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE resets detection; INVISIBLE keeps the flag set.
        if (visibility == View.GONE) {
            overlayDetected = false;
            if (overlayDetectionHandler != null) {
                overlayDetectionHandler.resetOverlayDetectedState();
            }
        }
    }

    /**
     * Passing null turns detection off but leaves the detected flag as it is.
     */
    public void setOverlayDetectionHandler(@Nullable IOverlayDetectionHandler overlayDetectionHandler) {
        this.overlayDetectionHandler = overlayDetectionHandler;
    }
}
