/*
 * Abstract RelativeLayout that, in every constructor, inflates the layout named by getViewLayout
 * into itself and then calls onCreateView. Subclasses such as IconWithProgress bind their child
 * views in onCreateView. Because this happens inside the superclass constructor, subclass field
 * initializers run afterward.
 */
package com.ralrevex.horizon.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class InflateRelativeLayout extends RelativeLayout {

    public InflateRelativeLayout(final Context context) {
        super(context);
        init(context, null);
    }

    public InflateRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InflateRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InflateRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @LayoutRes
    protected abstract int getViewLayout();

    /**
     * Inflation comes first so the children exist when onCreateView looks them up. The attribute
     * set is passed through, possibly null, so subclasses can read their own custom attributes.
     */
    protected void init(final Context context, @Nullable final AttributeSet attributeSet) {
        inflate(context, getViewLayout(), this);
        onCreateView(context, attributeSet);
    }

    protected abstract void onCreateView(@NonNull final Context context, @Nullable final AttributeSet attributeSet);
}
