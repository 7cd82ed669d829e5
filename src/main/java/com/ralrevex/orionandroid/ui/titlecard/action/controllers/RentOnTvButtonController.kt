/*
 * Narrows AbstractTvButtonController so its action needs a particular kind of connected device and
 * is never offered on Chromecast. Each of the three constructors only forwards its arguments to
 * the matching base constructor. All behaviour specific to this class lies in the two overrides
 * the base class calls. isRelevantDeviceConnected requires a connected companion device whose
 * deviceType is exactly "Mediabox". isSupportedActionOnChromecast answers false unconditionally.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers

import android.app.Activity
import android.content.Context

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode

class RentOnTvButtonController : AbstractTvButtonController {

    constructor(pContext: Activity,
                pEpisode: IEpisode,
                pNotificationManager: INotificationManager) : super(pContext,
            pEpisode,
            pNotificationManager)

    constructor(pContext: Context,
                pPlaybackType: Int,
                pDetailsModel: ITitleCardDetailsModel,
                pNotificationManager: INotificationManager) : super(pContext,
            pPlaybackType,
            pDetailsModel,
            pNotificationManager)

    constructor(pContext: Context,
                pTitleCardType: Int,
                pDetailsParams: DetailsParams,
                pNotificationManager: INotificationManager) : super(pContext,
            pTitleCardType,
            pDetailsParams,
            pNotificationManager)

    /**
     * getConnectedDevice is read only after isConnected has returned true.
     */
    override fun isRelevantDeviceConnected(): Boolean {
        if (mCompanionDeviceController.isConnected()) {
            val connectedDevice = mCompanionDeviceController.getConnectedDevice()
            // This is an exact, case-sensitive comparison, so a device of any other type, or a
            // differently cased name, leads to false.
            if (connectedDevice.deviceType == "Mediabox") {
                return true
            }
        }

        return false
    }

    /**
     * WatchOnTvButtonController returns true here.
     */
    override fun isSupportedActionOnChromecast(): Boolean {
        return false
    }
}
