package com.ralrevex.horizon.ui.base.tooltip.impl;

import android.graphics.Point;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.base.tooltip.callback.TooltipLifeCircleCallback;

/**
 * What a tooltip shows and where: its id, its anchor (a view, or a point on the screen) and the
 * side of the anchor it goes to, its layout, and its timing.
 */
public class TooltipBuilder {

    private final String tooltipId;
    @Nullable
    private View anchorView;
    @Nullable
    private Point anchorPoint;
    private Tooltip.Gravity gravity = Tooltip.Gravity.BOTTOM;
    @LayoutRes
    private int layoutId;
    private boolean fitToScreen;
    private long fadeDuration;
    private long showDelay;
    @Nullable
    private TooltipLifeCircleCallback callback;
    /**
     * The style of the tooltip's body (its TooltipLayout attributes); none by default.
     */
    private final int defStyleAttr = 0;
    private final int defStyleRes = 0;

    public TooltipBuilder(String tooltipId) {
        this.tooltipId = tooltipId;
    }

    public TooltipBuilder anchor(View view, Tooltip.Gravity gravity) {
        this.anchorView = view;
        this.anchorPoint = null;
        this.gravity = gravity;
        return this;
    }

    /**
     * point is in screen coordinates.
     */
    public TooltipBuilder anchor(Point point, Tooltip.Gravity gravity) {
        this.anchorPoint = new Point(point);
        this.anchorView = null;
        this.gravity = gravity;
        return this;
    }

    public TooltipBuilder showView(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /**
     * Keeps the whole tooltip on the screen, moving it along its side of the anchor when needed.
     */
    public TooltipBuilder fitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        return this;
    }

    public TooltipBuilder fadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public TooltipBuilder showDelay(long showDelay) {
        this.showDelay = showDelay;
        return this;
    }

    public TooltipBuilder withCallback(@Nullable TooltipLifeCircleCallback callback) {
        this.callback = callback;
        return this;
    }

    public TooltipBuilder build() {
        return this;
    }

    public String getTooltipId() {
        return tooltipId;
    }

    @Nullable
    public View getAnchorView() {
        return anchorView;
    }

    @Nullable
    public Point getAnchorPoint() {
        return anchorPoint;
    }

    public Tooltip.Gravity getGravity() {
        return gravity;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isFitToScreen() {
        return fitToScreen;
    }

    public long getFadeDuration() {
        return fadeDuration;
    }

    public long getShowDelay() {
        return showDelay;
    }

    @Nullable
    public TooltipLifeCircleCallback getCallback() {
        return callback;
    }

    public int getDefStyleAttr() {
        return defStyleAttr;
    }

    public int getDefStyleRes() {
        return defStyleRes;
    }
}
