/*
 * Receives the panel's button clicks; hideEditMode also fires onModeClick.
 */
package com.ralrevex.horizon.ui.savedActionPanel;

public interface ISavedSectionActionPanelListener {

    void onMainActionClick();
    void onSecondaryActionClick();
    void onModeClick();

}
