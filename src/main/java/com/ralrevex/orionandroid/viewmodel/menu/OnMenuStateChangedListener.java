package com.ralrevex.orionandroid.viewmodel.menu;

/**
 * Told when the menu has received its items and made its selection.
 */
public interface OnMenuStateChangedListener {

    void onMenuLoaded();
}
