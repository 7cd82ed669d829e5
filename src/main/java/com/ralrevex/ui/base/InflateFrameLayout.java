package com.ralrevex.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * A FrameLayout that inflates its own layout into itself when it is created and then lets the
 * subclass bind the inflated views in onCreateView.
 */
@SuppressWarnings("unused")
public abstract class InflateFrameLayout extends FrameLayout {

    public InflateFrameLayout(final Context context) {
        super(context);
        init(context, null);
    }

    public InflateFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InflateFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InflateFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @LayoutRes
    protected abstract int getViewLayout();

    protected void init(final Context context, final AttributeSet attributeSet) {
        inflate(context, getViewLayout(), this);
        onCreateView(context, attributeSet);
    }

    // The parameters carry no nullability annotation: Kotlin subclasses override it with either
    // Context or Context?.
    protected abstract void onCreateView(final Context context, final AttributeSet attributeSet);
}
