/*
 * Shows a two-tab toggle that reports a switch to the left tab as a player choice and a switch to
 * the right tab as a remote choice, each to an EventListener. onCreateView finds both icons, wires
 * their clicks to selectLeftTab and selectRightTab, marks the left one selected and loads icons
 * from the XML attributes. applyStyle can later reload icons from a style resource. Selection is
 * kept only in the icons' own selected state.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class CompanionRemoteControlToggleView extends InflateFrameLayout {

    private ImageView leftTabIcon;
    private ImageView rightTabIcon;
    /**
     * Tab changes are reported only to this listener, and until it is set, clicks leave the
     * selection unchanged.
     */
    private EventListener eventListener;

    public CompanionRemoteControlToggleView(final Context context) {
        super(context);
    }

    public CompanionRemoteControlToggleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_control;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        leftTabIcon = findViewById(R.id.iconTabLeft);
        rightTabIcon = findViewById(R.id.iconTabRight);

        if (leftTabIcon != null) {
            leftTabIcon.setOnClickListener(v -> selectLeftTab());
            // The left tab starts selected without any callback, so the initial state is set
            // silently.
            leftTabIcon.setSelected(true);
        }

        if (rightTabIcon != null) {
            rightTabIcon.setOnClickListener(v -> selectRightTab());
        }

        // Both default-style arguments are 0, so no default style is consulted. The array is
        // recycled in finally so it is released even if applying icons throws.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CompanionControl, 0, 0);
        try {
            applyTabIcons(attributes, context);
        } finally {
            attributes.recycle();
        }
    }

    public boolean isLeftTabSelected() {
        return leftTabIcon != null && leftTabIcon.isSelected();
    }

    public boolean isRightTabSelected() {
        return rightTabIcon != null && rightTabIcon.isSelected();
    }

    public void selectLeftTab() {
        // Acts only on a real change: a click on the already selected tab fires no second
        // callback.
        if (leftTabIcon != null && rightTabIcon != null && eventListener != null && !leftTabIcon.isSelected()) {
            rightTabIcon.setSelected(false);
            leftTabIcon.setSelected(true);
            eventListener.onPlayerTabClick();
        }
    }

    public void selectRightTab() {
        if (leftTabIcon != null && rightTabIcon != null && eventListener != null && !rightTabIcon.isSelected()) {
            rightTabIcon.setSelected(true);
            leftTabIcon.setSelected(false);
            eventListener.onRemoteTabClick();
        }
    }

    public void applyStyle(final int resId) {
        final Context context = getContext();

        // Resource id 0 is never a valid style, so it skips the update.
        if (resId != 0x0 && context != null) {
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(resId, R.styleable.CompanionControl);
            try {
                applyTabIcons(attributes, context);
            } finally {
                attributes.recycle();
            }
        }
    }

    private void applyTabIcons(final TypedArray attributes, final Context context) {
        if (context == null) {
            return;
        }

        @DrawableRes
        final int leftTabIconResourceId = attributes.getResourceId(R.styleable.CompanionControl_iconLeftTab, 0);
        // A missing icon attribute yields id 0 and hides the tab with GONE so it takes no layout
        // space; otherwise its image is replaced.
        if (leftTabIconResourceId == 0) {
            leftTabIcon.setVisibility(View.GONE);
        } else {
            leftTabIcon.setImageResource(leftTabIconResourceId);
        }

        @DrawableRes
        final int rightTabIconResourceId = attributes.getResourceId(R.styleable.CompanionControl_iconRightTab, 0);
        if (rightTabIconResourceId == 0) {
            rightTabIcon.setVisibility(View.GONE);
        } else {
            rightTabIcon.setImageResource(rightTabIconResourceId);
        }
    }

    public void setEventListener(final EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * One of these methods is called for each actual tab change, after the icons' selected states
     * are switched.
     */
    public interface EventListener {
        void onPlayerTabClick();

        void onRemoteTabClick();
    }
}
