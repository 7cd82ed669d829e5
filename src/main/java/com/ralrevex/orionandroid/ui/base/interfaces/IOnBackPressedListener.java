/*
 * Callback contract for reacting to a back button press, returning boolean.
 */
package com.ralrevex.orionandroid.ui.base.interfaces;

public interface IOnBackPressedListener {
    boolean onBackButtonPressed();
}
