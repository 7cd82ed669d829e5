/*
 * A scrolling text view that shows a right-side icon taken from a styled attribute, falling back
 * to a bundled selector drawable. The constructor resolves and stores the drawable once.
 * setItemsCount then shows or hides it without reloading, so the icon only appears when there is
 * more than one item to pick.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

import com.ralrevex.ui.R;

public class PickerButton extends CustomScrollTextView {

    private Drawable rightDrawable;

    public PickerButton(Context context) {
        this(context, null);
    }

    public PickerButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hznPickerButton);
    }

    public PickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Values come from the layout first, then from the theme attribute passed as defStyleAttr,
        // which defaults to hznPickerButton.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PickerButton, defStyleAttr, 0);

        try {
            // A real resource id is loaded through AppCompatResources so vector drawables inflate
            // on every API level; -1 means the attribute holds no reference.
            int resId = arr.getResourceId(R.styleable.PickerButton_rightIcon, -1);

            if (resId == -1){
                 rightDrawable = arr.getDrawable(R.styleable.PickerButton_rightIcon);
                if (rightDrawable == null) {
                    rightDrawable = AppCompatResources.getDrawable(context, R.drawable.selector_picker_button_icon);
                }
            } else {
                rightDrawable = AppCompatResources.getDrawable(context, resId);
            }

            // This second fallback covers a resource id that loaded to nothing.
            if (rightDrawable == null) {
                rightDrawable = AppCompatResources.getDrawable(context, R.drawable.selector_picker_button_icon);
            }

        } finally {
            // Recycling in finally returns the TypedArray even if loading a drawable throws.
            arr.recycle();
        }

        setRightDrawable(rightDrawable);

    }

    @SuppressWarnings("deprecation")
    private void setRightDrawable(Drawable rightDrawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setItemsCount(int itemsCount) {
        // A count of 0 or 1 hides the icon, and 2 or more restores the stored one.
        if (itemsCount > 1) {
            setRightDrawable(rightDrawable);
        } else {
            setRightDrawable(null);
        }
    }
}
