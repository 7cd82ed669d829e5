/*
 * Callback that receives a dialog's key event and returns a boolean result.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public interface IBackPressedDialog {
    boolean backPressedBtn(DialogInterface dialog, int keyCode, KeyEvent event);
}
