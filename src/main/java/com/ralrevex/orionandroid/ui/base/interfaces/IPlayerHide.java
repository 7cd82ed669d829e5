/*
 * Contract with two methods: one to hide a player, one to react to hiding.
 */
package com.ralrevex.orionandroid.ui.base.interfaces;

public interface IPlayerHide {
    void hidePlayer();

    void onHide();
}
