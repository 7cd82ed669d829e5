/*
 * Adapts AbstractTvButtonController so its action applies whenever any companion device is
 * connected, and reports the action as supported on Chromecast. The constructors only forward
 * their arguments to the matching base constructors. One of them also passes an optional
 * IRelatedPositionDelegate, which defaults to null.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers

import android.app.Activity
import android.content.Context

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode

class WatchOnTvButtonController : AbstractTvButtonController {

    constructor(pContext: Activity,
                pEpisode: IEpisode,
                pNotificationManager: INotificationManager) : super(pContext,
            pEpisode,
            pNotificationManager)

    @JvmOverloads
    constructor(pContext: Context,
                pPlaybackType: Int,
                pDetailsModel: ITitleCardDetailsModel,
                pNotificationManager: INotificationManager,
                pRelatedPositionDelegate: IRelatedPositionDelegate? = null) : super(pContext,
            pPlaybackType,
            pDetailsModel,
            pNotificationManager,
            pRelatedPositionDelegate)

    constructor(pContext: Context,
                pTitleCardType: Int,
                pDetailsParams: DetailsParams,
                pNotificationManager: INotificationManager) : super(pContext,
            pTitleCardType,
            pDetailsParams,
            pNotificationManager)

    /**
     * No device type is checked here, unlike RentOnTvButtonController, so any connected device
     * counts.
     */
    override fun isRelevantDeviceConnected(): Boolean {
        return mCompanionDeviceController.isConnected()
    }

    /**
     * This is always true here, whereas RentOnTvButtonController returns false.
     */
    override fun isSupportedActionOnChromecast(): Boolean {
        return true
    }
}
