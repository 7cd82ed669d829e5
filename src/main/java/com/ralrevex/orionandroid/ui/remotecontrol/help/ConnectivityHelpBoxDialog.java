package com.ralrevex.orionandroid.ui.remotecontrol.help;

import android.view.View;

import com.ralrevex.orionandroid.R;

/**
 * Connectivity help about the box: it must be switched on and connected to the same home network as this device. The close button closes it.
 */
public class ConnectivityHelpBoxDialog extends ConnectivityHelpDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_connectivity_help_box;
    }

    @Override
    public void initViews() {
        mDecorationView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogManager.closeDialog();
            }
        });
    }
}
