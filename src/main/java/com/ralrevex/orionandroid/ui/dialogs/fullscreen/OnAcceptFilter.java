/*
 * Single-method callback stored by FullScreenTextDialog.showInActivity and returned by
 * getAcceptFilterListener.
 */
package com.ralrevex.orionandroid.ui.dialogs.fullscreen;

public interface OnAcceptFilter {
    void onAcceptFilter();
}
