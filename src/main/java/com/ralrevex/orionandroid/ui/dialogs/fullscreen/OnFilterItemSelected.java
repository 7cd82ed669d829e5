/*
 * Callback that reports a selected filter item with its cursor, its view and the current selected
 * position.
 */
package com.ralrevex.orionandroid.ui.dialogs.fullscreen;

import android.database.Cursor;
import android.view.View;

public interface OnFilterItemSelected {
    void onFilterItemSelected(Cursor cursor, View view, int currentSelectedPosition);
}
