/*
 * Callbacks PlayerActionBar fires for back clicks and for item clicks by view id.
 */
package com.ralrevex.horizon.ui.player.bar;

public interface IPlayerActionBarListener {
    void onBackClick();
    void onPlayerBarItemClick(int buttonId);
}
