package com.ralrevex.horizon.ui.coachmark;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Read-only view of a coachmark request: type, options, page id, weak anchor view.
 */
public interface ICoachmarkModel {

    CoachmarkType getType();
    PresentationOptions getPresentationOptions();
    String getPageId();
    WeakReference<View> getView();

}
