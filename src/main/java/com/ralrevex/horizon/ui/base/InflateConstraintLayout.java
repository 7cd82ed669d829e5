/*
 * Abstract ConstraintLayout that inflates a subclass-chosen layout into itself during construction
 * and then hands control to onCreateView. The one- and two-argument constructors chain to the
 * three-argument one, so init runs exactly once.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

@SuppressWarnings("unused")
public abstract class InflateConstraintLayout extends ConstraintLayout {
    public InflateConstraintLayout(final Context context) {
        this(context, null);
    }

    public InflateConstraintLayout(final Context context, final AttributeSet attrs) {
        // A default style attribute of 0 means no theme default is applied.
        this(context, attrs, 0);
    }

    public InflateConstraintLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @LayoutRes
    protected abstract int getViewLayout();

    /**
     * Both abstract methods are called from the constructor, before subclass fields are
     * initialized, so subclasses must not depend on their own field state here.
     */
    protected void init(final Context context, @Nullable final AttributeSet attributeSet) {
        inflate(context, getViewLayout(), this);
        onCreateView(context, attributeSet);
    }

    protected abstract void onCreateView(@NonNull final Context context, @Nullable final AttributeSet attributeSet);
}
