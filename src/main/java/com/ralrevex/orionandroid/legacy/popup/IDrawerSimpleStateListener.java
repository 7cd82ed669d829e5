/*
 * Callback contract for reacting to a drawer being opened.
 */
package com.ralrevex.orionandroid.legacy.popup;

public interface IDrawerSimpleStateListener {
    void onDrawerOpened();
}
