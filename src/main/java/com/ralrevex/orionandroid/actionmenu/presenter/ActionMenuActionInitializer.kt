/*
 * Fills a TitleCardActionsBuilder with button controllers chosen by the flags of an IActions, then
 * builds it. A login action replaces every other action. When third-party actions exist, the
 * builder is cleared after the other steps. For types 0 and 2 a third-party model is then fetched
 * asynchronously, and ThirdPartyCallback adds its button and rebuilds on the main thread through
 * the shared handler.
 */
package com.ralrevex.orionandroid.actionmenu.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder
import com.ralrevex.orionandroid.auth.LoginHelper
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.extensions.isContextAlive
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.offline.DownloadPromoIconController
import com.ralrevex.orionandroid.offline.OfflineStatusIconController
import com.ralrevex.orionandroid.ui.titlecard.action.RecordingActionController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ActivateReplayButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.LoginButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ReminderButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RentOnTvButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.ThirdPartyButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchListButtonController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchOnTvButtonController
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams

class ActionMenuActionInitializer(private val context: Context,
                                  private val fragmentManager: FragmentManager,
                                  private val notificationManager: INotificationManager) {
    /**
     * Main-looper handler, so the third-party button is added on the main thread whichever thread
     * delivers the result.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Clears the builder first, so a repeated call starts from no actions; each available flag
     * adds its controller, most at slot 0, and every return path ends with build().
     */
    fun initialize(params: Params,
                   actionsBuilder: TitleCardActionsBuilder) {
        val actions = params.actions
        val type = params.titleCardType
        val id = params.id
        // Only the id is set on the DetailsParams shared by the watch, TV, rent and recording
        // controllers.
        val detailsParams = params.run {
            DetailsParams.builder()
                    .setId(id)
                    .build()
        }

        actionsBuilder.clear()

        // Login wins: the builder then holds only the login button, and no other flag is checked.
        if (actions.isLoginActionAvailable) {
            val loginHelper = LoginHelper(context,
                    fragmentManager)
            actionsBuilder
                    .setActionLogin(0, LoginButtonController(loginHelper))
                    .build()
            return
        }

        if (actions.isWatchActionAvailable) {
            actionsBuilder.setActionWatch(WatchButtonController(context, type,
                    detailsParams))
        }

        if (actions.isActivateReplayActionAvailable) {
            actionsBuilder.setActionActivateReplay(0, ActivateReplayButtonController(fragmentManager,
                    context))
        }

        // Download and download promo exclude each other; the promo shows only when the offline
        // action is unavailable. The cast requires context to be a FragmentActivity, or a
        // ClassCastException is thrown.
        if (actions.isOfflineActionAvailable) {
            val offlineStatusIconController = OfflineStatusIconController(context as FragmentActivity,
                    id,
                    type)
            actionsBuilder.setActionDownload(0, offlineStatusIconController)
        } else if (actions.isOfflinePromoActionAvailable) {
            actionsBuilder.setActionDownloadPromo(0, DownloadPromoIconController())
        }

        if (actions.isWatchOnTvActionAvailable) {
            actionsBuilder.setActionWatchOnTv(0, WatchOnTvButtonController(context, type,
                    detailsParams, notificationManager))
        }

        if (actions.isRentActionAvailable) {
            actionsBuilder.setActionRentOnTv(0, RentOnTvButtonController(context, type,
                    detailsParams, notificationManager))
        }

        // With the "recordings" permission the record button is set directly; without it,
        // RecordingActionController gets the builder and sets up recordings itself.
        if (actions.getRecordingAction() != null && !actions.isThirdPartyAvailable) {
            if (IPermissionManager.Impl.get().hasPermissions("recordings")) {

                // A null ndvrRecordingSummary skips the let, and the elvis operator gives
                // UNDEFINED.
                val state = params.ndvrRecordingSummary?.let { RecordingState.resolveBy(it.recordingState) }
                        ?: RecordingState.UNDEFINED
                actionsBuilder.setActionRecord(0, state,
                        RecordingButtonController(params.id,
                                null,
                                context as FragmentActivity,
                                actionsBuilder,
                                notificationManager,
                                null))
            } else {
                val recordingsActionController = RecordingActionController(context, params.titleCardType,
                        detailsParams.id, null, actionsBuilder, notificationManager)
                recordingsActionController.initializeRecordings()
            }
        }

        if (actions.isReminderActionAvailable) {
            actionsBuilder.setActionReminder(0, ReminderButtonController(context, type,
                    id, notificationManager, null))
        }

        if (actions.isAddToWatchListActionAvailable) {
            // The watchlist is keyed by watchlistId rather than id, with the card's title passed
            // along.
            actionsBuilder.setActionWatchList(0, WatchListButtonController(context, params.watchlistId,
                    params.title, notificationManager, type))
        }

        // if we have third party actions
        // repeat actions building with lazy loaded third party action
        if (actions.isThirdPartyAvailable) {
            // Everything added above is dropped, so only the third-party button, added later by
            // the callback, can show. For types other than 0 and 2 the card is built with no
            // actions.
            actionsBuilder.clear()
            val tccvmf = IViewModelFactory.Impl.get().titleCardViewModelFactory

            // Type 0 looks the model up by listing id and type 2 by media group id; both use the
            // card's id.
            val thirdPartyCall = when (type) {
                0 -> tccvmf.getThirdPartyModelByListingId(detailsParams.id)
                2 -> tccvmf.getThirdPartyModelByMediaGroupId(detailsParams.id)
                else -> {
                    actionsBuilder.build()
                    return
                }
            }

            // The call returns before the result arrives, so the build() below publishes an empty
            // builder until the callback adds the third-party action.
            thirdPartyCall.enqueueAutoUnsubscribe(ThirdPartyCallback(actionsBuilder))
        }

        actionsBuilder.build()
    }

    /**
     * Inner class, so it shares the outer context and handler; isAlive reports whether that
     * context is still alive.
     */
    inner class ThirdPartyCallback(private val actionsBuilder: TitleCardActionsBuilder) : IAliveUpdate<IThirdPartyModel> {
        override fun isAlive(): Boolean {
            return context.isContextAlive()
        }

        override fun onResult(result: IThirdPartyModel?) {
            // A null result leaves the builder as it was. A non-null one adds its button at slot
            // 0, labelled from the model's label, and rebuilds.
            handler.post {
                if (result != null) {
                    actionsBuilder.setActionThirdParty(0, ThirdPartyButtonController(context, result), result.label)
                            .build()
                }
            }
        }

        override fun onError(pThrowable: Throwable) {
            // errors are ignored, the third party action is simply not shown
        }
    }

    /**
     * Input for initialize: titleCardType picks controller behaviour and the third-party lookup (0
     * or 2), and id feeds DetailsParams and the offline, recording and reminder controllers.
     */
    data class Params(val titleCardType: Int, val id: String, val title: String,
                      val ndvrRecordingSummary: INdvrRecordingSummary?, val actions: IActions,
                      /** The tile's title (a series, not its first episode), as its card's watchlist id. */
                      val watchlistId: String)
}
