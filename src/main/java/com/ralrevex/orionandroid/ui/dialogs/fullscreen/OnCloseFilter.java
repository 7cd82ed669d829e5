/*
 * Single-method callback stored by FullScreenTextDialog.showInActivity and returned by
 * getCloseFilterListener.
 */
package com.ralrevex.orionandroid.ui.dialogs.fullscreen;

public interface OnCloseFilter {
    void onCloseFilter();
}
