/*
 * Handles a click on the replay activation button by picking one of two opt-in flows from the
 * replay opt-in type in the current HorizonConfig. The direct flow shows a fragment through the
 * fragment manager, and every other type opens the box opt-in dialog with the stored context.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.ui.settings.OptedInHelper;

public class ActivateReplayButtonController extends BaseButtonController {

    private final Context mContext;
    private final FragmentManager mFragmentManager;

    public ActivateReplayButtonController(FragmentManager fragmentManager, Context context) {
        mFragmentManager = fragmentManager;
        mContext = context;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default used when the config carries no JCR content, so that case takes the
                // direct flow.
                String replayOptInType = "direct";
                JcrContent jcrContent = HorizonConfig.getInstance().getCq5().getJcrContent();
                if (jcrContent != null) {
                    replayOptInType = jcrContent.getReplayOptInType();
                }
                // The constant is on the left so a null type does not throw. For example "direct"
                // shows the fragment, while null or any other string shows the dialog.
                if ("direct".equals(replayOptInType)) {
                    OptedInHelper.showDirectOptInReplayFragment(mFragmentManager);
                } else {
                    OptedInHelper.showBoxOptInReplayDailog(mContext, null);
                }
            }
        };
    }

    @Override
    public void setActionButton(IActionButton actionButton) {
        super.setActionButton(actionButton);
    }
}
