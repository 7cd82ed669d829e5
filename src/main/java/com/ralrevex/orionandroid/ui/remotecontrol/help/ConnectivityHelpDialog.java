/*
 * Shared base for the connectivity help dialogs: it supplies their style, dims what lies behind
 * the dialog window, and calls each subclass's initViews once the base dialog is built.
 */
package com.ralrevex.orionandroid.ui.remotecontrol.help;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;

public abstract class ConnectivityHelpDialog extends BaseDialogFragment {

    public abstract void initViews();

    @Override
    public int getStyleId() {
        return R.style.ConnectivityHelpDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window dialogWindow = mDialogWindow;
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Subclasses call findViewById on mDecorationView inside initViews, so initViews runs only
        // when that view exists.
        if (mDecorationView != null) {
            initViews();
        }
        return dialog;
    }
}
