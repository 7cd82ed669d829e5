package com.ralrevex.horizon.ui.coachmark;

import android.content.Context;

import com.ralrevex.horizon.ui.base.tooltip.callback.IOnCoachmarkListener;

/**
 * Puts coachmarks on the screen and takes them off.
 */
interface ICoachmarkPresenter {

    /**
     * The coachmark on the screen, or null.
     */
    ICoachmarkModel getCoachmarkFromScreen();

    /**
     * Shows the model again when it is the one on the screen and its tooltip has gone.
     */
    void updateActiveCoachmarkModel(ICoachmarkModel model);

    void hideCoachmark(Context context, CoachmarkType coachmarkType);

    void hideCoachmarks(Context context);

    void showCoachmark(ICoachmarkModel model, IOnCoachmarkListener listener);
}
