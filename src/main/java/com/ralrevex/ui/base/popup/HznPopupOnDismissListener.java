package com.ralrevex.ui.base.popup;

/**
 * Told when a click on a popup list's row should close the popup.
 */
public interface HznPopupOnDismissListener {
    void onDismiss();
}
