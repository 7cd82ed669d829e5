package com.ralrevex.horizon.ui.coachmark;

/**
 * This interface should be provided for external coachmark visibility decision.
 * {@link com.ralrevex.horizon.ui.coachmark.PresentationOptions#setCoachmarkVisibility(ICoachmarkVisibility)}
 */
public interface ICoachmarkVisibility {

    /**
     * Returns whether the coachmark may be shown now, as decided by the caller.
     */
    boolean canBeShown();
}
