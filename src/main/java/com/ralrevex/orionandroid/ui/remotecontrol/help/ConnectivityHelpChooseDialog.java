/*
 * Offers two help topics and replaces itself with the matching help dialog when one is tapped.
 * initViews routes clicks on both section views to onClick. onClick picks the next dialog by view
 * id, closes this one through mDialogManager, then shows the chosen dialog through the shared
 * dialog manager.
 */
package com.ralrevex.orionandroid.ui.remotecontrol.help;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;

public class ConnectivityHelpChooseDialog extends ConnectivityHelpDialog implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_connectivity_help_choose;
    }

    @Override
    public void initViews() {
        View hzn = mDecorationView.findViewById(R.id.help_section_hzn);
        View router = mDecorationView.findViewById(R.id.help_section_router);
        hzn.setOnClickListener(this);
        router.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id leaves this null and the click does nothing.
        DialogFragment helpFragment = null;
        switch (v.getId()) {
            case R.id.help_section_hzn:
                helpFragment = new ConnectivityHelpBoxDialog();
                break;
            case R.id.help_section_router:
                helpFragment = new ConnectivityHelpRouterDialog();
                break;
        }

        if (helpFragment == null) {
            return;
        }

        // The anonymous factory may only capture an effectively final variable; it ignores args
        // and hands back this one instance.
        final DialogFragment finalHelpFragment = helpFragment;
        mDialogManager.closeDialog();
        IDialogManager.Impl.get().showDialog(0, getFragmentManager(), null, new IMakeNewDialogFragment() {
            @Override
            public DialogFragment makeNewInstance(Bundle args) {
                return finalHelpFragment;
            }
        });
    }
}
