/*
 * Abstract LinearLayout that inflates the layout from getViewLayout into itself in every
 * constructor and then calls onCreateView for view binding. Each constructor calls its own
 * superclass constructor and then init, so the layout is inflated once per instance.
 */
package com.ralrevex.horizon.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public abstract class InflateLinearLayout extends LinearLayout {

    public InflateLinearLayout(final Context context) {
        super(context);
        init(context, null);
    }

    public InflateLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InflateLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InflateLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @LayoutRes
    protected abstract int getViewLayout();

    /**
     * The layout is inflated with this as its root before onCreateView runs, so findViewById works
     * inside onCreateView. This runs during the superclass constructor, and subclass field
     * initializers run later and would replace any values assigned here.
     */
    protected void init(final Context context, @Nullable final AttributeSet attributeSet) {
        inflate(context, getViewLayout(), this);
        onCreateView(context, attributeSet);
    }

    protected abstract void onCreateView(@NonNull final Context context, @Nullable final AttributeSet attributeSet);
}
