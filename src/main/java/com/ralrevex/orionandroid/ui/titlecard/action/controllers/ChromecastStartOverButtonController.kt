/*
 * Sends start-over playback of the current listing to a TV through the companion device
 * controller, and keeps this button's progress indicator showing afterwards. A click builds
 * CompanionPlayerParams from the start time, listing id, station service id and listing CRID in
 * detailsModel, then passes them to watchOnTv on the controller's Impl instance. It then shows
 * progress on mActionButton, closes the action menu and records the click in wasClicked, which
 * onAttachedToWindow reads.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers

import android.view.View

import com.ralrevex.horizon.ui.action.ActionsCompactView
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController
import com.ralrevex.orionandroid.companion.ICompanionDeviceController
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams

class ChromecastStartOverButtonController(
        var detailsModel: ITitleCardDetailsModel,
        var actionsCompactView: ActionsCompactView) : BaseButtonController() {

    override fun getOnClickListener(): View.OnClickListener =
        object : View.OnClickListener {
            override fun onClick(pView: View) {
                ICompanionDeviceController.Impl.get().watchOnTv(
                        CompanionPlayerParams.builder()
                                // playback type of a start-over cast
                                .setPlaybackType(3)
                                .setStartTime(detailsModel.startTime)
                                .setListingId(detailsModel.listingIdAsString)
                                .setStationServiceId(detailsModel.stationServiceId)
                                .setListingCridId(detailsModel.listingCridImiId)
                                .build())

                mActionButton.showDefaultProgress()
                actionsCompactView.dismissActionMenu()
                wasClicked = true
            }
        }
    /**
     * This field is private and is set only by the click listener, so once true it stays true for
     * this controller's lifetime.
     */
    private var wasClicked: Boolean = false

    /**
     * When the view is attached again after a click, the progress shown at click time is restored
     * here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (wasClicked) {
            mActionButton.showDefaultProgress()
        }
    }

}
