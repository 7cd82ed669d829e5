/*
 * Opens the third party dialog for a title card item when its button is clicked. Each click reads
 * the current mappings from HorizonConfig. It copies the external app name, stream URL, channel
 * title, channel service id, program id and station id from the model into ThirdPartyDialogParams.
 * IThirdPartyApp.getType works out the dialog type from the app name, the stream URL and the same
 * mappings, and the dialog is shown through the dialog manager.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Context;
import android.view.View;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.thirdparty.ThirdPartyDialogHandler;
import com.ralrevex.orionandroid.thirdparty.ThirdPartyDialogParams;
import com.ralrevex.orionandroid.utils.IThirdPartyApp;

public class ThirdPartyButtonController extends BaseButtonController {

    private final Context mContext;
    private final IThirdPartyModel mThirdPartyModel;

    public ThirdPartyButtonController(Context context, IThirdPartyModel thirdPartyModel) {
        mContext = context;
        mThirdPartyModel = thirdPartyModel;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not in the constructor, so the dialog uses whatever mappings
                // the config holds at that moment. The same instance feeds both the type lookup
                // and the dialog.
                Mappings mappings = HorizonConfig.getInstance().getMappings();
                ThirdPartyDialogHandler.showThirdPartyDialog(mContext, IDialogManager.Impl.get(), mappings,
                        ThirdPartyDialogParams.builder()
                                .setType(IThirdPartyApp.getType(mThirdPartyModel.getExternalAppName(), mThirdPartyModel.getExternalAppStreamUrl(), mappings))
                                .setAppName(mThirdPartyModel.getExternalAppName())
                                .setChannelTitle(mThirdPartyModel.getChannelTitle())
                                .setExternalUrl(mThirdPartyModel.getExternalAppStreamUrl())
                                .setChannelServiceId(mThirdPartyModel.getChannelServiceId())
                                .setProgramIdAsString(mThirdPartyModel.getProgramId())
                                .setStationId(mThirdPartyModel.getStationId()).build());
            }
        };
    }

}
