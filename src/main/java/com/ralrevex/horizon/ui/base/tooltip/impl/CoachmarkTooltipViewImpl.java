package com.ralrevex.horizon.ui.base.tooltip.impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.horizon.ui.base.tooltip.callback.IOnCoachmarkListener;
import com.ralrevex.horizon.ui.coachmark.ICoachmarkModel;

/**
 * The tooltip of a coachmark: it shows the coachmark type's layout and tells the coachmark
 * listener when it is shown, closed by the user or hidden.
 */
public class CoachmarkTooltipViewImpl extends Tooltip {

    private final ICoachmarkModel model;
    @Nullable
    private IOnCoachmarkListener coachmarkListener;

    public CoachmarkTooltipViewImpl(Context context, TooltipBuilder builder, ICoachmarkModel model) {
        super(context, builder);
        this.model = model;
    }

    public void setCoachmarkListener(@Nullable IOnCoachmarkListener coachmarkListener) {
        this.coachmarkListener = coachmarkListener;
    }

    @Override
    protected void onShown() {
        if (coachmarkListener != null) {
            coachmarkListener.onCoachmarkShown(model);
        }
    }

    @Override
    protected void onClosedByUser() {
        if (coachmarkListener != null) {
            coachmarkListener.onCoachmarkHidedByUser(model);
        }
    }

    @Override
    protected void onHidden() {
        if (coachmarkListener != null) {
            coachmarkListener.onCoachmarkHided(model);
        }
    }
}
