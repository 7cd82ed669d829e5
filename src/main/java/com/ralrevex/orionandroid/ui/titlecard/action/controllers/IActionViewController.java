package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.view.View;

/**
 * Carries out a title card action button's action (such as the recording choices) and shows the
 * button busy while the action's state loads.
 */
public interface IActionViewController {

    void processAction(View anchorView);

    void startActionStateLoading();

    void stopActionStateLoading();
}
