package com.ralrevex.horizon.ui.landing.lines;

/**
 * Hears a click on a tile of a line.
 */
public interface IClickedCallback {

    void clicked();
}
