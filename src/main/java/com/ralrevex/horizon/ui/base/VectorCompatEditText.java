/*
 * An AppCompat edit text that reads four compound drawables from its own attributes and lets
 * callers query, clear or replace the right one. On Lollipop and newer the typed array loads the
 * drawables directly. Below that, resource ids are read and loaded with AppCompatResources, which
 * can inflate vector drawables on those versions. The right-drawable methods index
 * getCompoundDrawables as left, top, right, bottom and pass all four back, so the other sides keep
 * their drawables.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.ralrevex.horizon.ui.R;

public class VectorCompatEditText extends AppCompatEditText {
    public VectorCompatEditText(Context context) {
        // No AttributeSet is available here, so no compound drawables are applied.
        super(context);
    }

    public VectorCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCompoundDrawables(context, attrs);
    }

    public VectorCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCompoundDrawables(context, attrs);
    }

    private void applyCompoundDrawables(Context context, AttributeSet attrs) {
        // The three-argument constructor can receive null attributes, so there is nothing to read.
        if (attrs == null) {
            return;
        }
        // Only the view's own attributes are read, with no default style or theme attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VectorCompatEditText);
        Drawable drawableLeft = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;
        Drawable drawableTop = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableLeft = array.getDrawable(R.styleable.VectorCompatEditText_drawableLeftCompat);
            drawableRight = array.getDrawable(R.styleable.VectorCompatEditText_drawableRightCompat);
            drawableBottom = array.getDrawable(R.styleable.VectorCompatEditText_drawableBottomCompat);
            drawableTop = array.getDrawable(R.styleable.VectorCompatEditText_drawableTopCompat);
        } else {
            // -1 marks an attribute with no resource reference, and that side stays null.
            int drawableLeftId = array.getResourceId(R.styleable.VectorCompatEditText_drawableLeftCompat, -1);
            int drawableRightId = array.getResourceId(R.styleable.VectorCompatEditText_drawableRightCompat, -1);
            int drawableBottomId = array.getResourceId(R.styleable.VectorCompatEditText_drawableBottomCompat, -1);
            int drawableTopId = array.getResourceId(R.styleable.VectorCompatEditText_drawableTopCompat, -1);

            if (drawableLeftId != -1) {
                drawableLeft = AppCompatResources.getDrawable(context, drawableLeftId);
            }
            if (drawableRightId != -1) {
                drawableRight = AppCompatResources.getDrawable(context, drawableRightId);
            }
            if (drawableBottomId != -1) {
                drawableBottom = AppCompatResources.getDrawable(context, drawableBottomId);
            }
            if (drawableTopId != -1) {
                drawableTop = AppCompatResources.getDrawable(context, drawableTopId);
            }
        }
        // Arguments go in left, top, right, bottom order. This replaces whatever the superclass
        // set, so unset sides end up empty.
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

        array.recycle();
    }

    public boolean isHasDrawableRight() {
        // Index 2 is the right slot in the left, top, right, bottom array.
        return getCompoundDrawables()[2] != null;
    }

    public void removeDrawableRight() {
        Drawable[] drawables = getCompoundDrawables();
        // Setting with intrinsic bounds also resets the kept drawables to their intrinsic sizes.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
    }

    public void setDrawableRight(@DrawableRes int resId) {
        Drawable drawableRight = null;
        // Passing -1 clears the right drawable, the same result as removeDrawableRight.
        if (resId != -1 ) {
            drawableRight = AppCompatResources.getDrawable(getContext(), resId);
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawableRight, drawables[3]);
    }
}
