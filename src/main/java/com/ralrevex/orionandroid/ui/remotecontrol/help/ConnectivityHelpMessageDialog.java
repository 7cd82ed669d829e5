/*
 * First help screen: its next button closes this dialog through mDialogManager and shows a new
 * ConnectivityHelpChooseDialog through the shared dialog manager, so the user moves on to picking
 * a help topic.
 */
package com.ralrevex.orionandroid.ui.remotecontrol.help;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;

public class ConnectivityHelpMessageDialog extends ConnectivityHelpDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_connectivity_help;
    }

    @Override
    public void initViews() {
        View nextButton = mDecorationView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is closed first, then the choose dialog is requested; the factory
                // builds a new instance on each call and ignores args.
                mDialogManager.closeDialog();
                IDialogManager.Impl.get().showDialog(0, getFragmentManager(), null, new IMakeNewDialogFragment() {
                    @Override
                    public DialogFragment makeNewInstance(Bundle args) {
                        return new ConnectivityHelpChooseDialog();
                    }
                });
            }
        });

    }

}
