package com.ralrevex.orionandroid.ui.remotecontrol.help;

import android.view.View;

import com.ralrevex.orionandroid.R;

/**
 * Connectivity help about the home router: this device must be on its Wi-Fi network, the one the box is connected to. The close button closes it.
 */
public class ConnectivityHelpRouterDialog extends ConnectivityHelpDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_connectivity_help_router;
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
