/*
 * Callback contract notified when a back stack changes, taking no arguments.
 */
package com.ralrevex.orionandroid.ui.base.interfaces;

public interface IOnBackStackChanged {
    void onBackStackChanged();
}
