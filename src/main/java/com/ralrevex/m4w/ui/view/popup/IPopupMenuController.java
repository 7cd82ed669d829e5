package com.ralrevex.m4w.ui.view.popup;

/**
 * What the player needs of the item menu: closing it before a dialog covers the screen.
 */
public interface IPopupMenuController {
    void close();
}
