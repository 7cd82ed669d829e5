package com.ralrevex.horizon.ui.base.tooltip.callback;

import com.ralrevex.horizon.ui.coachmark.ICoachmarkModel;

/**
 * Told what happens to one shown coachmark.
 */
public interface IOnCoachmarkListener {

    void onCoachmarkHided(ICoachmarkModel coachmarkModel);

    void onCoachmarkHidedByUser(ICoachmarkModel coachmarkModel);

    void onCoachmarkShown(ICoachmarkModel coachmarkModel);

    /**
     * permanently is the state of the coachmark's keep-showing choice when its "got it" was used.
     */
    void onGotItClicked(boolean permanently);
}
