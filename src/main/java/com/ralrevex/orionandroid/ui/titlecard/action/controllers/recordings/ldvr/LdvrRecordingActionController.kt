/*
 * Works out which LDVR recording actions apply to one listing on the first LDVR-capable box and
 * runs the one the user picks. startActionStateLoading starts progress, subscribes to the
 * status-details call and enqueues it, then registers the response listener. The result listener
 * keeps the latest details and turns the recording state into a code for the state listener.
 * processAction reads those details. A pending event gets a tooltip, a single action runs at once,
 * grouped actions open a popup menu or bottom sheet, and a UHD conflict opens a modal. The chosen
 * action may pass through a padding chooser before going out over the backend manager or MQTT.
 * stopActionStateLoading undoes what startActionStateLoading set up, so calls should be paired.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralrevex.horizon.ui.base.popup.HznBottomSheetDialog
import com.ralrevex.horizon.ui.base.popup.IDismissable
import com.ralrevex.horizon.ui.base.tooltip.Tooltip
import com.ralrevex.horizon.ui.base.tooltip.impl.FeedbackOverlayTooltipView
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxCapability
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxFilter
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxSorting
import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.recordings.RecordingResolution
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionGeneralError
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionType
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionRequest
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOfflineActionResult
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrOnlineActionResult
import com.ralrevex.orionandroid.ui.recordings.RecordingActionAdapter
import com.ralrevex.orionandroid.ui.recordings.RecordingActionsType
import com.ralrevex.orionandroid.ui.recordings.RecordingDialogType
import com.ralrevex.orionandroid.ui.recordings.RecordingInteractiveModalDialog
import com.ralrevex.orionandroid.ui.recordings.RecordingOnActionClickListener
import com.ralrevex.orionandroid.ui.recordings.RecordingPaddingChooserDialog
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IActionViewController
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IRecordingStateListener
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingActionsModel
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingPaddingModel
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.recording.ILdvrViewModelFactory
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrActionModel
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.LdvrRecordingStatusDetails
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import com.ralrevex.ui.base.popup.HznPopupMenu
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener

/**
 * The activity supplies the fragment manager for dialogs, the context for popups and the UI thread
 * for state updates, and listingId identifies the listing in every request.
 */
class LdvrRecordingActionController(private val activity: FragmentActivity, private val listingId: String, recordingStateListener: IRecordingStateListener) : IActionViewController {
    /**
     * Set only when the UHD-conflict modal is created, so the modal's click listener can dismiss
     * it after handling the action.
     */
    private var dialog: RecordingInteractiveModalDialog<LdvrRecordingActionModel>? = null
    /**
     * Holds the popup menu or bottom sheet from the last grouped-action display, dismissed by
     * itemClickListener after the action is handled.
     */
    private var dismissable: IDismissable? = null
    private val ldvrViewModelFactory: ILdvrViewModelFactory
    private val statusDetailsCall: ICall<LdvrRecordingStatusDetails>
    private val recordingStateListener: IRecordingStateListener
    private val responseListener: OnLdvrResponseListener
    /**
     * Null when no LDVR-capable box exists. handleAction then ignores every action.
     */
    private var boxId: String?
    private var statusDetails: LdvrRecordingStatusDetails?
    private val ldvrActionClickListener: RecordingOnActionClickListener<LdvrRecordingActionModel>
    private val itemClickListener: HznPopupOnItemClickListener<LdvrRecordingActionModel>

    init {
        statusDetails = null
        this.recordingStateListener = recordingStateListener
        // All LDVR-capable EOS boxes, unsorted. Only the first one returned is used.
        val boxes = IBoxProvider.Impl.get().getBoxes(IBoxFilter.ALL, IBoxSorting.NONE, "EOS", IBoxCapability.LDVR_CAPABLE)
        boxId = boxes.firstOrNull()?.id
        val factory = IViewModelFactory.Impl.get()
        ldvrViewModelFactory = factory.ldvrRecordingViewModelFactory
        // Created once and re-enqueued on each refresh, so every status result goes to the same
        // subscribed listeners.
        statusDetailsCall = ldvrViewModelFactory.getLdvrStatusDetailsModel(listingId)
        responseListener = OnLdvrResponseListener()
        ldvrActionClickListener = object : RecordingOnActionClickListener<LdvrRecordingActionModel> {
            override fun onActionClick(action: LdvrRecordingActionModel, isKeepRecording: Boolean) {
                // The action is handled before the modal is dismissed.
                handleAction(action)
                dialog?.dismiss()
            }
        }
        itemClickListener = object : HznPopupOnItemClickListener<LdvrRecordingActionModel> {
            override fun onItemClick(action: LdvrRecordingActionModel, title: String) {
                handleAction(action)
                dismissable?.dismiss()
            }
        }
    }

    /**
     * Recomputed on every read. It falls back to "UNKNOWN" when there is no box or the provider
     * returns no status.
     */
    private val boxStatus: String
        get() {
            val boxStatus = boxId?.let {
                IBoxProvider.Impl.get().getBoxStatus("EOS", it)
            }
            return boxStatus ?: "UNKNOWN"
        }

    private fun performActionWithDefaultPadding(model: LdvrRecordingActionModel, boxId: String) {
        // A freshly constructed padding model carries whatever default pre- and post-padding it
        // defines.
        val paddingModel = RecordingPaddingModel()
        enqueueActionCall(model, boxId, paddingModel)
    }

    /**
     * Types that need padding go through the chooser dialog, and all others are sent straight away
     * with default padding.
     */
    private fun handleAction(model: LdvrRecordingActionModel) {
        boxId?.let { boxId ->
            if (needsDialog(model.type)) {
                showPaddingChooser(model, boxId)
            } else {
                performActionWithDefaultPadding(model, boxId)
            }
        }
    }

    private fun showPaddingChooser(model: LdvrRecordingActionModel, boxId: String) {
        val bundle = Bundle()
        // action type 9 resumes a recording
        bundle.putBoolean(EXTRA_IS_RESUME_ACTION, model.type == 9)
        // The action is enqueued only from the chooser's result listener, using the padding it
        // reports, so nothing is sent until that listener fires.
        IDialogManager.Impl.get().showDialog(0, activity.supportFragmentManager, bundle, object : IMakeNewDialogFragment {
            override fun makeNewInstance(bundle: Bundle): DialogFragment {
                return RecordingPaddingChooserDialog.newInstance(bundle).also {
                    it.resultListener = { paddingModel -> enqueueActionCall(model, boxId, paddingModel) }
                }
            }
        })
    }

    /**
     * BACKEND requests go through the shared action manager, whose outcomes return via
     * responseListener. MQTT requests are built by the view-model factory and enqueued without a
     * subscriber here.
     */
    private fun enqueueActionCall(model: LdvrRecordingActionModel, boxId: String, paddingModel: RecordingPaddingModel) {
        when (model.approach) {
            LdvrRecordingActionApproach.BACKEND -> ILdvrActionManager.Impl.get().performRecordingAction(LdvrOfflineActionRequest(listingId, boxId, model.type, paddingModel.prePadding, paddingModel.postPadding))
            LdvrRecordingActionApproach.MQTT -> ldvrViewModelFactory.performMqttAction(LdvrActionModel(listingId, boxId, model.type, paddingModel.prePadding, paddingModel.postPadding)).enqueue()
        }
    }

    // action types that ask for recording padding before being performed
    private fun needsDialog(type: Int): Boolean {
        return type == 2 || type == 1 || type == 9
    }

    /**
     * Map keys are action types, so this checks whether type 2 or type 1 is among the offered
     * actions.
     */
    private fun hasOngoingOrPlanned(map: HashMap<Int, LdvrRecordingActionModel>): Boolean {
        return map.containsKey(2) || map.containsKey(1)
    }

    /**
     * A UHD recording with type 1 or 2 offered makes the user choose in a modal instead of acting
     * directly.
     */
    private fun isUhdConflict(map: HashMap<Int, LdvrRecordingActionModel>, details: LdvrRecordingStatusDetails): Boolean {
        return RecordingResolution.UHD == details.recordingResolution && hasOngoingOrPlanned(map)
    }

    // maps the recording state to the state code reported to the listener
    private fun applyRecordingState(recordingState: RecordingState?) {
        // Progress ends even when the state maps to no code. For example, PLANNED and
        // BOOKING_PENDING both give 1, UNDEFINED gives Int.MIN_VALUE, and an unlisted state or
        // null reports nothing.
        recordingStateListener.onActionEndProgress()
        val state: Int? = when (recordingState) {
            RecordingState.PLANNED, RecordingState.BOOKING_PENDING -> 1
            RecordingState.RECORDED -> 4
            RecordingState.ONGOING -> 2
            RecordingState.PARTIALLY_RECORDED -> 3
            RecordingState.UNDEFINED -> Int.MIN_VALUE
            RecordingState.FAILED, RecordingState.REPLACED, RecordingState.BLACKOUT, RecordingState.QUOTA_EXCEEDED -> -1
            else -> null
        }
        state?.let {
            recordingStateListener.onActionStateUpdated(state)
        }
    }

    private fun showMultipleActionsDialog(map: HashMap<Int, LdvrRecordingActionModel>) {
        val bundle = Bundle()
        // The whole action map is serialized into the dialog arguments under "RECORDING_ACTIONS".
        bundle.putSerializable("RECORDING_ACTIONS", map)
        IDialogManager.Impl.get().showDialog(0, activity.supportFragmentManager, bundle, object : IMakeNewDialogFragment {
            override fun makeNewInstance(bundle: Bundle): DialogFragment {
                val dialog = RecordingInteractiveModalDialog.newInstance<LdvrRecordingActionModel>(bundle, RecordingDialogType.LDVR_UHD_RESOLUTION)
                dialog.setOnItemClickListener(ldvrActionClickListener)
                // Keeps the created instance so ldvrActionClickListener can dismiss it.
                this@LdvrRecordingActionController.dialog = dialog
                return dialog
            }
        })
    }

    override fun processAction(view: View) {
        statusDetails?.let { details ->
            if (!details.eventId.isEmpty() && ILdvrActionManager.Impl.get().isPendingState(details.eventId)) {
                val tooltipView = FeedbackOverlayTooltipView("PENDING_TOOLTIP", view.context) {
                    anchor(view, Tooltip.Gravity.TOP)
                }
                tooltipView.show()
                tooltipView.setMessage(tooltipView.context.getString(R.string.LOCAL_RECORDINGS_MESSAGES_REQUEST_SENT))
            } else {
                // Actions are resolved again from the current box status, which may differ from
                // the status used when details arrived.
                val recordingActions = LdvrRecordingActionsResolver.getRecordingActions(boxStatus, details)
                when (recordingActions) {
                    is RecordingActionsModel.LdvrRecording.Single -> {
                        val result = recordingActions.result
                        if (isUhdConflict(result, details)) {
                            showMultipleActionsDialog(result)
                        } else {
                            // With a single action and no UHD conflict, the first value of the map
                            // is performed without asking.
                            val model = result.values.iterator().next()
                            handleAction(model)
                        }
                    }

                    is RecordingActionsModel.LdvrRecording.Grouped -> {
                        val result = recordingActions.result
                        if (isUhdConflict(result, details)) {
                            showMultipleActionsDialog(result)
                        } else {
                            // Each model is paired with its label so the list can show one row per
                            // action.
                            val finalResult = result.values.map { model ->
                                val modelText = RecordingActionAdapter.getRecordOptionText(view.context, model.type, RecordingActionsType.MULTIPLE_ACTIONS)
                                Pair(model, modelText)
                            }
                            val popupList = HznPopupListView<LdvrRecordingActionModel>(activity).apply {
                                setItems(finalResult, 0)
                                setSelected(-1)
                                setOnItemClickListener(itemClickListener)
                            }
                            val instance = HorizonConfig.getInstance()
                            // Large layouts get a popup menu anchored to the view, and others get
                            // a bottom sheet.
                            if (instance.isLarge) {
                                val menu = HznPopupMenu(activity, popupList).also {
                                    it.show(view)
                                }
                                dismissable = menu
                            } else {
                                val dialog = HznBottomSheetDialog(activity)
                                dialog.setContentView(popupList)
                                val layout = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                                layout?.let {
                                    // Expanding the sheet and setting an unbounded peek height
                                    // makes it open fully showing the list, not at a partial peek.
                                    BottomSheetBehavior.from(layout).apply {
                                        state = BottomSheetBehavior.STATE_EXPANDED
                                        peekHeight = Int.MAX_VALUE
                                    }
                                }
                                dialog.show()
                                dismissable = dialog
                            }
                        }
                    } else -> recordingStateListener.onActionNotAvailable()
                }
            }
        }
    }

    override fun startActionStateLoading() {
        // Progress starts before loading. The listener is subscribed before the call is enqueued
        // so this request's result reaches it.
        recordingStateListener.onActionStartProgress()
        statusDetailsCall.subscribe(OnStatusDetailsResultListener())
        statusDetailsCall.enqueue()
        // Registered last so action outcomes trigger a status refresh for as long as loading is
        // active.
        ILdvrActionManager.Impl.get().addListener(responseListener)
    }

    override fun stopActionStateLoading() {
        // Removes every subscriber of the status call, not only the one added by
        // startActionStateLoading.
        statusDetailsCall.unsubscribeAll()
        ILdvrActionManager.Impl.get().removeListener(responseListener)
    }

    inner class OnStatusDetailsResultListener : IUpdate<LdvrRecordingStatusDetails> {
        override fun onResult(model: LdvrRecordingStatusDetails?) {
            // A null result leaves the earlier details and any running progress untouched.
            if (model == null) return
            statusDetails = model
            // Unavailability is reported, but the details are still stored and the state may still
            // be applied below.
            if (LdvrRecordingActionsResolver.getRecordingActions(boxStatus, model) == null) {
                recordingStateListener.onActionNotAvailable()
            }
            // While the event is pending the state is not applied, so the progress started by
            // onPendingStateChanged stays visible.
            if (!ILdvrActionManager.Impl.get().isPendingState(model.eventId)) {
                // The listener is updated on the UI thread, and statusDetails is read when the
                // runnable executes.
                activity.runOnUiThread { applyRecordingState(statusDetails?.recordingState) }
            }
        }

        override fun onError(e: Throwable?) {
            // A failed status load reports UNDEFINED, which maps to Int.MIN_VALUE and also ends
            // progress.
            activity.runOnUiThread { applyRecordingState(RecordingState.UNDEFINED) }
        }
    }

    inner class OnLdvrResponseListener : ILdvrActionManager.ILdvrActionStateListener {
        /**
         * Any detail entry matches when a "single" source names this recording or a "show" source
         * names this series. With no details loaded yet, nothing matches.
         */
        private fun isActionForThisEvent(result: LdvrOnlineActionResult): Boolean {
            statusDetails?.let {
                val actionDetails = result.actionRequest.actionDetails
                for (model in actionDetails) {
                    if (model.sourceType == "single" && model.eventId == it.recordingId
                            || model.sourceType == "show" && model.eventId == it.seriesId) {
                        return true
                    }
                }
            }
            return false
        }

        override fun onSuccess(actionResult: LdvrActionResult) {
            // Offline results always trigger a refresh, online results only when they concern this
            // event, and other result types are ignored.
            when (actionResult) {
                is LdvrOfflineActionResult -> {}
                is LdvrOnlineActionResult -> {
                    if (!isActionForThisEvent(actionResult)) return
                    // For a delete, only the first detail entry's eventId is reported to onDelete,
                    // before the refresh.
                    if (actionResult.actionRequest.actionDetails.first().actionType == LdvrActionType.DELETE) {
                        recordingStateListener.onDelete(actionResult.actionRequest.actionDetails.first().eventId)
                    }
                }
                else -> return
            }
            // Re-enqueuing the same call delivers fresh details to OnStatusDetailsResultListener.
            statusDetailsCall.enqueue()
        }

        override fun onError(error: LdvrActionError) {
            // Only general errors carrying an online result for this event cause a refresh, and
            // all other errors are ignored.
            if (error is LdvrActionGeneralError) {
                val actionResult = error.actionResult
                if (actionResult is LdvrOnlineActionResult) {
                    if (!isActionForThisEvent(actionResult)) return
                    statusDetailsCall.enqueue()
                }
            }
        }

        override fun onPendingStateChanged(eventId: String, isInPendingState: Boolean) {
            statusDetails?.let {
                // Only entry into the pending state is handled here. Leaving it is reflected by
                // the next status refresh.
                if (!isInPendingState) return
                // The eventId is compared with both the recording id and the series id, so pending
                // series requests also show progress.
                if (eventId == it.recordingId || eventId == it.seriesId) {
                    recordingStateListener.onActionStartProgress()
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key telling the padding chooser whether the action is a resume, meaning action
         * type 9.
         */
        const val EXTRA_IS_RESUME_ACTION = "EXTRA_IS_RESUME_ACTION"
    }
}
