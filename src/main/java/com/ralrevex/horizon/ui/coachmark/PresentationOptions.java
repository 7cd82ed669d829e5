/*
 * Display settings for a coachmark. The gravity is fixed at construction, while the visibility
 * callback, location, orientation and text paint can be set later. Until set they stay at their
 * defaults of null or 0.
 */
package com.ralrevex.horizon.ui.coachmark;

import android.graphics.Point;
import android.text.TextPaint;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;

/**
 * equals and hashCode are not overridden, so two instances are equal only when they are the same
 * object, and CoachmarkModelImpl equality inherits that.
 */
public class PresentationOptions {
    private ICoachmarkVisibility coachmarkVisibility;
    private final Tooltip.Gravity gravity;
    private Point location;
    private int orientation;
    private TextPaint textPaint;

    public PresentationOptions(final Tooltip.Gravity gravity) {
        this.gravity = gravity;
    }

    public ICoachmarkVisibility getCoachmarkVisibility() {
        return coachmarkVisibility;
    }

    public Tooltip.Gravity getGravity() {
        return gravity;
    }

    public Point getLocation() {
        return location;
    }

    public int getOrientation() {
        return orientation;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setCoachmarkVisibility(final ICoachmarkVisibility coachmarkVisibility) {
        this.coachmarkVisibility = coachmarkVisibility;
    }

    public void setLocation(final Point location) {
        this.location = location;
    }

    public void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    public void setTextPaint(final TextPaint textPaint) {
        this.textPaint = textPaint;
    }
}
