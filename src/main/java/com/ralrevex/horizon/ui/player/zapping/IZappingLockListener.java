/*
 * Callback pair for locking and unlocking the UI.
 */
package com.ralrevex.horizon.ui.player.zapping;

public interface IZappingLockListener {
    void onLockUI();

    void onUnLockUi();
}
