/*
 * Drives the network-recording button on a title card, from loading its state to running a chosen
 * recording action and reporting the outcome. The constructor prepares a call for the listing's
 * button details. startActionStateLoading fills buttonDetails and statusDetails and pushes a
 * mapped state to the IRecordingStateListener. processAction must run after that; it resolves the
 * allowed actions and either runs one directly or lets the user pick one from a retention dialog,
 * a popup menu or a bottom sheet. A pick may first fetch a quota code, then sends an edit request.
 * The result shows a notification chosen by message code, is tracked, and triggers a summary
 * reload that refreshes buttonDetails and the shown state.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralrevex.horizon.ui.base.popup.HznBottomSheetDialog;
import com.ralrevex.horizon.ui.base.popup.IDismissable;
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.notifications.model.NotificationModel;
import com.ralrevex.orionandroid.notifications.view.NotificationFeedbackView;
import com.ralrevex.orionandroid.notifications.view.NotificationWithActionsView;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.common.RecordingType;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;
import com.ralrevex.orionandroid.ui.recordings.RecordingActionAdapter;
import com.ralrevex.orionandroid.ui.recordings.RecordingActionsType;
import com.ralrevex.orionandroid.ui.recordings.RecordingDialogType;
import com.ralrevex.orionandroid.ui.recordings.RecordingInteractiveModalDialog;
import com.ralrevex.orionandroid.ui.recordings.RecordingOnActionClickListener;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IActionViewController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IRecordingStateListener;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.notification.NdvrRecordingActionControllerNotifications;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.NdvrRecordingStatusDetails;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingActionsModel;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.RecordingsMessageFormatter;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.INdvrRecordingViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingButtonDetails;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionParams;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.NdvrRecordingActionResult;
import com.ralrevex.orionandroid.xcore.gson.cq.navigation.ILayoutNavigator;
import com.ralrevex.ui.base.popup.HznPopupMenu;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All progress started here through onActionStartProgress is ended through onActionEndProgress,
 * either by applyRecordingState or by the error paths of the quota and action callbacks.
 */
public class NdvrRecordingActionController implements IActionViewController {

    /**
     * Used for UI-thread hops, dialogs, notification views, navigation and the liveness checks
     * that guard callbacks.
     */
    private final FragmentActivity activity;
    /**
     * Its tag is compared with the listing id in startActionStateLoading, so a container now
     * tagged for another listing does not reload this one.
     */
    private final ViewGroup tagContainer;
    private final INotificationManager notificationManager;
    private final INdvrRecordingViewModelFactory viewModelFactory;

    /**
     * Created once in the constructor for the listing and never replaced; a new
     * ButtonDetailsUpdate is subscribed to it on every startActionStateLoading.
     */
    private final ICall<NdvrRecordingButtonDetails> buttonDetailsCall;
    /**
     * Replaced on each edit request and kept only so stopActionStateLoading can unsubscribe
     * actionUpdate from the latest call.
     */
    private ICall<NdvrRecordingActionResult> actionCall;
    /**
     * Replaced on each quota request; kept for unsubscribing quotaUpdate in
     * stopActionStateLoading.
     */
    private ICall<Integer> quotaCall;

    /**
     * Null until the first details result arrives, and processAction does nothing while it is
     * null. After each action it is rebuilt from the reloaded summary.
     */
    private NdvrRecordingButtonDetails buttonDetails;
    /**
     * Derived from the state, type and source of buttonDetails and rebuilt whenever those details
     * change. When it is set, startActionStateLoading reuses it instead of enqueuing the details
     * call.
     */
    private NdvrRecordingStatusDetails statusDetails;
    /**
     * Set in handleActionModel so quotaUpdate, which receives only a code, can continue the edit
     * with the same action type and checkbox value.
     */
    private NdvrRecordingActionModel pendingModel;
    private boolean keepRecordingChecked;

    private final IRecordingStateListener stateListener;

    /**
     * Set by the dialog factory in showRetentionDialog so actionClickListener can dismiss the
     * dialog once an option is picked.
     */
    private RecordingInteractiveModalDialog<NdvrRecordingActionModel> modalDialog;
    @Nullable
    private INdvrRecordingEventListener eventListener;
    /**
     * Holds the popup menu or bottom sheet from the last grouped-action list so a pick can close
     * it.
     */
    @Nullable
    private IDismissable dismissable;
    private View anchorView;

    @Nullable
    private Runnable pendingCallback;

    /**
     * Kept as one instance so the object subscribed in editRecording is the same one removed in
     * stopActionStateLoading.
     */
    private final IUpdate<NdvrRecordingActionResult> actionUpdate = new ActionResultUpdate();

    /**
     * Both paths end the progress started by requestQuotaCode. A failure or a null code shows
     * notification model 1 as an action notification. A real code continues with editRecording.
     */
    private final IUpdate<Integer> quotaUpdate = new IUpdate<Integer>() {
        @Override
        public void onError(Throwable throwable) {
            activity.runOnUiThread(() -> {
                stateListener.onActionEndProgress();
                showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(1));
            });
        }

        @Override
        public void onResult(@Nullable Integer code) {
            activity.runOnUiThread(() -> {
                stateListener.onActionEndProgress();
                if (code == null) {
                    showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(1));
                    return;
                }
                // Uses pendingModel and keepRecordingChecked as stored by the latest
                // handleActionModel, so a second pick made before the quota result arrives would
                // change which action is edited.
                editRecording(pendingModel.getType(), code, keepRecordingChecked);
            });
        }
    };

    /**
     * Shared by the retention dialog and both list choosers. It always passes quota code 2, which
     * is used only for action types outside the quota check. Afterwards it dismisses any chooser
     * still referenced.
     */
    private final RecordingOnActionClickListener<NdvrRecordingActionModel> actionClickListener = (model, keepRecordingChecked) -> {
        handleActionModel(model, keepRecordingChecked, 2);
        if (modalDialog != null) {
            modalDialog.dismiss();
        }
        if (dismissable != null) {
            dismissable.dismiss();
        }
    };

    /**
     * The item label is ignored and keepRecordingChecked is always true for list picks, unlike the
     * false used for a single direct action.
     */
    private final HznPopupOnItemClickListener<NdvrRecordingActionModel> popupItemClickListener = (model, name)
        -> actionClickListener.onActionClick(model, true);

    /**
     * Only builds the details call; nothing is fetched until startActionStateLoading enqueues it.
     */
    public NdvrRecordingActionController(
            FragmentActivity activity,
            ViewGroup tagContainer,
            INotificationManager notificationManager,
            String listingId,
            IRecordingStateListener stateListener,
            @Nullable INdvrRecordingEventListener eventListener) {
        this.activity = activity;
        this.tagContainer = tagContainer;
        this.notificationManager = notificationManager;
        viewModelFactory = IViewModelFactory.Impl.get().getNdvrRecordingViewModelFactory();
        buttonDetailsCall = viewModelFactory.getNdvrRecordingButtonDetails(listingId);
        this.stateListener = stateListener;
        this.eventListener = eventListener;
    }

    /**
     * The callback is subscribed before the call is enqueued, and progress starts here;
     * quotaUpdate is what ends it.
     */
    private void requestQuotaCode() {
        quotaCall = viewModelFactory.getNdvrRecordingQuotaCode();
        quotaCall.subscribe(quotaUpdate);
        quotaCall.enqueue();
        stateListener.onActionStartProgress();
    }

    /**
     * The request depends on buttonDetails, so this runs only after details have loaded. pastItem
     * is true only when the item is neither future nor live: for example, a live item gives false
     * and an item with both flags false gives true. Progress ends when the result's summary reload
     * applies the new state, or in ActionResultUpdate.onError.
     */
    private void editRecording(int actionType, int quotaCode, boolean keepRecordingChecked) {
        boolean pastItem = !buttonDetails.isFuture() && !buttonDetails.isLive();
        NdvrRecordingActionParams params = NdvrRecordingActionParams.builder()
                .setActionType(actionType)
                .setRecordingId(buttonDetails.getRecordingId())
                .setListingId(buttonDetails.getListingId())
                .setStationServiceId(buttonDetails.getStationServiceId())
                .setRecordingMediaGroupId(buttonDetails.getRecordingShowId())
                .setQuotaCode(quotaCode)
                .setPastItem(pastItem)
                .setKeepRecordingChecked(keepRecordingChecked)
                .build();
        actionCall = viewModelFactory.editNdvrRecording(params);
        actionCall.subscribe(actionUpdate);
        actionCall.enqueue();
        stateListener.onActionStartProgress();
    }

    /**
     * Same guard as showActionNotification; the two differ only in the view built, a plain
     * feedback view here and a view with actions there.
     */
    private void showFeedbackNotification(NotificationModel notificationModel) {
        if (notificationModel != null && notificationManager != null) {
            NotificationFeedbackView view = new NotificationFeedbackView(activity);
            view.setNotificationModel(notificationModel);
            notificationManager.showNotification(notificationModel, view);
        }
    }

    /**
     * The first result sets both buttonDetails and statusDetails, which processAction and
     * startActionStateLoading depend on. The listener update is posted to the UI thread only while
     * the activity is alive, and the station is treated as subscribed.
     */
    final class ButtonDetailsUpdate implements IUpdate<NdvrRecordingButtonDetails> {

        @Override
        public void onResult(NdvrRecordingButtonDetails result) {
            buttonDetails = result;
            statusDetails = NdvrRecordingStatusDetails.from(buttonDetails.getRecordingState(), buttonDetails.getType(), buttonDetails.getSource()).build();
            if (ContextKt.isContextAlive(activity)) {
                activity.runOnUiThread(() -> applyRecordingState(statusDetails.getRecordingState(), true));
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Not implemented
        }
    }

    /**
     * Action types 1 and 2 go through a quota fetch, and the passed quotaCode is then ignored in
     * favour of the fetched one. For example, type 5 goes straight to editRecording(5, quotaCode,
     * keepRecordingChecked).
     */
    private void handleActionModel(NdvrRecordingActionModel model, boolean keepRecordingChecked, int quotaCode) {
        pendingModel = model;
        this.keepRecordingChecked = keepRecordingChecked;
        if (needsQuotaCheck(model)) {
            requestQuotaCode();
        } else {
            editRecording(model.getType(), quotaCode, keepRecordingChecked);
        }
    }

    /**
     * Progress is ended first, so even a null state clears it. For a non-null state buttonDetails
     * must be set. Entitlement is the station flag ANDed with subscribed: an entitled station with
     * subscribed false reports false.
     */
    final void applyRecordingState(@Nullable RecordingState state, boolean subscribed) {
        stateListener.onActionEndProgress();
        if (state == null) {
            return;
        }

        boolean stationEntitled = buttonDetails.isStationEntitled() && subscribed;
        // BLACKOUT, FAILED, REPLACED and QUOTA_EXCEEDED share the value -1. States not listed here
        // reach the default branch and send no update, but the pending callback below still runs.
        switch (state) {
            case ONGOING: {
                stateListener.onActionStateUpdated(2, stationEntitled);
                break;
            }
            case PLANNED: {
                stateListener.onActionStateUpdated(1, stationEntitled);
                break;
            }
            case UNDEFINED: {
                stateListener.onActionStateUpdated(Integer.MIN_VALUE, stationEntitled);
                break;
            }
            case BLACKOUT:
            case FAILED:
            case REPLACED:
            case QUOTA_EXCEEDED: {
                stateListener.onActionStateUpdated(-1, stationEntitled);
                break;
            }
            case PARTIALLY_RECORDED:
                stateListener.onActionStateUpdated(3, stationEntitled);
                break;
            case RECORDED:
                stateListener.onActionStateUpdated(4, stationEntitled);
                break;
            default:
                break;
        }

        // Runs after the listener has received the new state, once for each state applied.
        if (pendingCallback != null) {
            pendingCallback.run();
        }
    }

    /**
     * The action map travels to the dialog as a Serializable argument under RECORDING_ACTIONS. The
     * factory lambda both creates the dialog and stores it in modalDialog with the shared click
     * listener, so a pick made inside it can close it.
     */
    private void showRetentionDialog(HashMap<Integer, NdvrRecordingActionModel> models) {
        Bundle args = new Bundle();
        args.putSerializable("RECORDING_ACTIONS", models);
        IDialogManager.Impl.get().showDialog(
                0,
                activity.getSupportFragmentManager(),
                args,
                (IMakeNewDialogFragment) arg -> {
                    modalDialog = RecordingInteractiveModalDialog.Companion.newInstance(arg, RecordingDialogType.NDVR_RETENTION_PERIOD);
                    modalDialog.setOnItemClickListener(actionClickListener);
                    return modalDialog;
                });
    }

    /**
     * Only action types 1 and 2 need a fresh quota code before the edit.
     */
    private static boolean needsQuotaCheck(NdvrRecordingActionModel model) {
        int actionType = model.getType();
        return actionType == 2
                || actionType == 1;
    }

    /**
     * The dialog is used only when the configured retention days are non-zero and the map has key
     * 1 or 2. For example, with retention days of 0 no dialog is ever shown, whatever the actions.
     */
    private static boolean shouldShowRetentionDialog(HashMap<Integer, NdvrRecordingActionModel> models) {
        return hasRetentionPeriod()
                && containsBookOrCancel(models);
    }

    private static boolean hasRetentionPeriod() {
        return HorizonConfig.getInstance().getRecordingRetentionDays() != 0;
    }

    private static boolean containsBookOrCancel(HashMap<Integer, NdvrRecordingActionModel> models) {
        return models.containsKey(2)
                || models.containsKey(1);
    }

    /**
     * A null result only ends progress, on the calling thread. Otherwise, on the UI thread, it
     * shows a notification for the message code, tracks the action, and then reloads the summary;
     * progress ends when that reload applies the state.
     */
    final class ActionResultUpdate implements IUpdate<NdvrRecordingActionResult> {
        @Override
        public void onResult(NdvrRecordingActionResult result) {
            if (result == null) {
                stateListener.onActionEndProgress();
                return;
            }

            activity.runOnUiThread(() -> {
                // Codes 5 and 8 also report a deletion to the event listener, and codes 6 and 7 a
                // stopped recording, each with the current recording id. Unlisted codes show
                // nothing, but tracking and the reload still run.
                switch (result.getMessageCode()) {
                    case 2:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(2,
                                RecordingsMessageFormatter.formatMessage(2, buttonDetails)));
                        break;
                    case 3:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(3,
                                RecordingsMessageFormatter.formatMessage(3, buttonDetails)));
                        break;
                    case 4:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(4));
                        break;
                    case 5:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(5,
                                RecordingsMessageFormatter.formatMessage(5, buttonDetails)));
                        if (eventListener != null) {
                            eventListener.onItemDeleted(buttonDetails.getRecordingId());
                        }
                        break;
                    case 8:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(8,
                                RecordingsMessageFormatter.formatMessage(8, buttonDetails)));
                        if (eventListener != null) {
                            eventListener.onItemDeleted(buttonDetails.getRecordingId());
                        }
                        break;
                    case 6:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(6,
                                RecordingsMessageFormatter.formatMessage(6, buttonDetails)));
                        if (eventListener != null) {
                            eventListener.onItemStoppedRecording(buttonDetails.getRecordingId());
                        }
                        break;
                    case 7:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(7,
                                RecordingsMessageFormatter.formatMessage(7, buttonDetails)));
                        if (eventListener != null) {
                            eventListener.onItemStoppedRecording(buttonDetails.getRecordingId());
                        }
                        break;
                    case 10:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(10));
                        break;
                    case 11:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(11));
                        break;
                    case 12:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(12));
                        break;
                    case 13:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(13));
                        break;
                    case 14:
                        // Code 14 reuses notification model 13 but as an action notification whose
                        // click opens recordings. Codes 15 and 1601 use their own models with the
                        // same navigation.
                        showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(13, "", v -> {
                            // An ILayoutNavigator activity switches to recordings in place.
                            // Otherwise a new-task intent with the recordings action starts the
                            // main activity, using the tablet class when the config is large, and
                            // the current activity finishes.
                            if (activity instanceof ILayoutNavigator) {
                                ((ILayoutNavigator) activity).goToRecordings();
                            } else {
                                Intent shows = new Intent(activity, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
                                shows.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shows.setAction("ACTION_OPEN_RECORDING_PAGE");
                                activity.startActivity(shows);
                                activity.finish();
                            }
                        }));
                        break;
                    case 1:
                        showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(1));
                        break;
                    case 15:
                        showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(15, "", v -> {
                            if (activity instanceof ILayoutNavigator) {
                                ((ILayoutNavigator) activity).goToRecordings();
                            } else {
                                Intent shows = new Intent(activity, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
                                shows.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shows.setAction("ACTION_OPEN_RECORDING_PAGE");
                                activity.startActivity(shows);
                                activity.finish();
                            }
                        }));
                        break;
                    case 101:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(101));
                        break;
                    case 1001:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(1001));
                        break;
                    case 1601:
                        showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(1601, "", v -> {
                            if (activity instanceof ILayoutNavigator) {
                                ((ILayoutNavigator) activity).goToRecordings();
                            } else {
                                Intent shows = new Intent(activity, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
                                shows.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shows.setAction("ACTION_OPEN_RECORDING_PAGE");
                                activity.startActivity(shows);
                                activity.finish();
                            }
                        }));
                        break;
                    case 19:
                        showFeedbackNotification(NdvrRecordingActionControllerNotifications.getSubscriptionExpiredNotificationModel());
                        // Marks the station as not entitled by station id. The later summary
                        // reload still applies the subscribed flag that comes back with the
                        // result.
                        IModelEditor.Impl.get().updateStationEntitledState(buttonDetails.getStationId(), false);
                        break;
                    default:
                        break;
                }

                if (result != null) {
                    // Tracking happens only when the result carries a button action type, and the
                    // status is "failed" only for message code 1. For example, type 3 is tracked
                    // as SINGLE and "cancel", type 1 as SHOW and "book", and type 7 as SHOW and
                    // "stop".
                    Integer type = result.getButtonActionType();
                    if (type != null) {
                        String resultStatus = result.getMessageCode() == 1 ? "failed" : "successfull";
                        RecordingType recordingType = type.intValue() == 4
                                || type.intValue() == 3
                                || type.intValue() == 6
                                || type.intValue() == 2 ? RecordingType.SINGLE : RecordingType.SHOW;
                        String action = type.intValue() == 2
                                || type.intValue() == 1 ? "book"
                                : type.intValue() == 8
                                || type.intValue() == 5
                                || type.intValue() == 3 ? "cancel" : "stop";
                        ILgiTracker.Impl.get().trackNdvrRecording(buttonDetails.getChannelId(), buttonDetails.getChannelName(),
                                buttonDetails.getProgramName(), action, recordingType, resultStatus, CurrentPage.get());
                    }
                }

                // Read before the reload so the query uses the details the action was made on. A
                // non-empty recording id is preferred, and the listing id is the fallback.
                String listingId = buttonDetails.getListingId();
                String recordingId = buttonDetails.getRecordingId();

                SummaryUpdate summaryUpdate = new SummaryUpdate(result);
                if (StringUtil.isNotEmpty(recordingId)) {
                    viewModelFactory.getNdvrRecordingSummaryModelByRecordingId(recordingId).enqueueAutoUnsubscribe(summaryUpdate);
                } else {
                    viewModelFactory.getNdvrRecordingSummaryModelByListingId(listingId).enqueueAutoUnsubscribe(summaryUpdate);
                }
            });
        }

        @Override
        public void onError(Throwable throwable) {
            // Ends progress and shows the generic model 1 notification; no summary reload follows,
            // so the shown state is left unchanged.
            activity.runOnUiThread(() -> {
                stateListener.onActionEndProgress();
                showActionNotification(NdvrRecordingActionControllerNotifications.getNotificationModel(1));
            });
        }

        /**
         * Keeps the action result so its subscribed flag can be applied with the new summary, and
         * so its recording state can serve as the fallback on error. Liveness is reported from the
         * activity context.
         */
        final class SummaryUpdate implements IAliveUpdate<INdvrRecordingSummary> {

            final NdvrRecordingActionResult result;

            SummaryUpdate(NdvrRecordingActionResult result) {
                this.result = result;
            }

            @Override
            public void onResult(INdvrRecordingSummary recordingSummary) {
                activity.runOnUiThread(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        // With no summary, the details are updated from a placeholder summary
                        // built on the UNDEFINED state key and the current channel id, with both
                        // restriction flags false.
                        if (recordingSummary != null) {
                            buttonDetails = NdvrRecordingButtonDetails.update(buttonDetails, recordingSummary);
                        } else {
                            // No summary available: reset the details to an undefined recording
                            buttonDetails = NdvrRecordingButtonDetails.update(buttonDetails,
                                    new INdvrRecordingSummary(
                                            "",
                                            RecordingState.UNDEFINED.getStringKey(),
                                            "",
                                            "",
                                            buttonDetails.getChannelId(),
                                            "",
                                            new RecordingRestrictionModel(false, false, null)));
                        }

                        // The state is applied before statusDetails is rebuilt;
                        // applyRecordingState reads buttonDetails, so this order still shows the
                        // fresh state.
                        applyRecordingState(buttonDetails.getRecordingState(), result.isSubscribed());
                        statusDetails = NdvrRecordingStatusDetails.from(buttonDetails.getRecordingState(), buttonDetails.getType(), buttonDetails.getSource()).build();
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // Falls back to the state carried in the action result itself, with the same
                // subscribed flag.
                activity.runOnUiThread(() -> applyRecordingState(result.getRecordingState(), result.isSubscribed()));
            }

            @Override
            public boolean isAlive() {
                return ContextKt.isContextAlive(activity);
            }
        }
    }

    /**
     * Does nothing until details have loaded. The stored anchor view is set before any branch
     * runs. A blacked-out item only shows the blackout notification, even though its actions were
     * already resolved.
     */
    @Override
    public void processAction(View anchorView) {
        FragmentActivity activity = this.activity;
        NdvrRecordingButtonDetails buttonDetails = this.buttonDetails;
        if (buttonDetails == null) {
            return;
        }
        this.anchorView = anchorView;
        RecordingActionsModel.NdvrRecording action = NdvrRecordingActionsResolver.getRecordingActions(buttonDetails, statusDetails);
        if (buttonDetails.isBlackedOut()) {
            showFeedbackNotification(NdvrRecordingActionsResolver.getBlackoutNotificationModel(this.activity));
            return;
        }

        // Single results go through the retention dialog when required; otherwise the first entry
        // from the map's iterator runs at once with keepRecordingChecked false. An empty map would
        // make next() throw.
        if (action instanceof RecordingActionsModel.NdvrRecording.Single) {
            HashMap<Integer, NdvrRecordingActionModel> actions = ((RecordingActionsModel.NdvrRecording.Single) action).getResult();
            if (shouldShowRetentionDialog(actions)) {
                showRetentionDialog(actions);
            } else {
                NdvrRecordingActionModel model = actions.entrySet().iterator().next().getValue();
                handleActionModel(model, false, 2);
            }
        } else if (action instanceof RecordingActionsModel.NdvrRecording.Grouped) {
            // Grouped results use the retention dialog when required; otherwise a picker list is
            // shown, a popup menu on large configs and a bottom sheet on others.
            HashMap<Integer, NdvrRecordingActionModel> actions = ((RecordingActionsModel.NdvrRecording.Grouped) action).getResult();
            if (shouldShowRetentionDialog(actions)) {
                showRetentionDialog(actions);
            } else {
                // Without an activity or an anchor view, no picker is shown and no action runs.
                if (activity == null || anchorView == null) {
                    return;
                }
                List<Pair<NdvrRecordingActionModel, String>> popupItems = new ArrayList<>();
                // Each label comes from the model's type in multiple-actions mode, and the list
                // follows the HashMap's iteration order.
                for (NdvrRecordingActionModel model : actions.values()) {
                    popupItems.add(new Pair<>(model, RecordingActionAdapter.getRecordOptionText(activity,
                            model.getType(), RecordingActionsType.MULTIPLE_ACTIONS)));
                }
                if (HorizonConfig.getInstance().isLarge()) {
                    HznPopupListView<NdvrRecordingActionModel> search = new HznPopupListView<>(this.activity);
                    search.setItems(popupItems, 0);
                    search.setSelected(-1);
                    search.setOnItemClickListener(popupItemClickListener);
                    HznPopupMenu popupMenu = new HznPopupMenu(activity, search);
                    popupMenu.show(anchorView);
                    // Stored so actionClickListener can close the menu after a pick.
                    dismissable = popupMenu;
                } else {
                    HznBottomSheetDialog bottomSheetDialog = new HznBottomSheetDialog(activity);
                    HznPopupListView<NdvrRecordingActionModel> search = new HznPopupListView<>(this.activity);
                    search.setItems(popupItems, 0);
                    search.setSelected(-1);
                    search.setOnItemClickListener(popupItemClickListener);
                    bottomSheetDialog.setContentView(search);
                    // The sheet's frame is looked up by the Material design_bottom_sheet id.
                    // Expanding it with a peek height of Integer.MAX_VALUE makes the sheet open
                    // fully instead of at a partial height.
                    FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        behavior.setPeekHeight(Integer.MAX_VALUE);
                    }
                    bottomSheetDialog.show();
                    dismissable = bottomSheetDialog;
                }
            }
        }
    }

    private void showActionNotification(NotificationModel model) {
        if (model != null && notificationManager != null) {
            NotificationWithActionsView notificationWithActionsView = new NotificationWithActionsView(activity);
            notificationWithActionsView.setNotificationModel(model);
            notificationManager.showNotification(model, notificationWithActionsView);
        }
    }

    /**
     * Skips loading when the container's tag names a different listing: with listing "A" and tag
     * "B" it returns, while a null tag or not-yet-loaded details let it proceed. Details already
     * held are reapplied without a request; otherwise the call is enqueued.
     */
    @Override
    public void startActionStateLoading() {
        if (buttonDetails != null) {
            String listingId = buttonDetails.getListingId();
            if (StringUtil.isNotEmpty(listingId) && tagContainer != null) {
                Object tag = tagContainer.getTag();
                if (tag != null && !listingId.equals(String.valueOf(tag))) {
                    return;
                }
            }
        }

        buttonDetailsCall.subscribe(new ButtonDetailsUpdate());
        if(statusDetails != null) {
            applyRecordingState(statusDetails.getRecordingState(), true);
        } else {
            buttonDetailsCall.enqueue();
        }
    }

    /**
     * Removes this controller's callbacks from all three calls. unsubscribeAll also removes every
     * ButtonDetailsUpdate added by earlier start calls.
     */
    @Override
    public void stopActionStateLoading() {
        if (actionCall != null) {
            actionCall.unsubscribe(actionUpdate);
        }
        if (quotaCall != null) {
            quotaCall.unsubscribe(quotaUpdate);
        }
        if (buttonDetailsCall != null) {
            buttonDetailsCall.unsubscribeAll();
        }
    }

    /**
     * ActionResultUpdate calls onItemDeleted for message codes 5 and 8 and onItemStoppedRecording
     * for codes 6 and 7, each with the recording id from the current details.
     */
    public interface INdvrRecordingEventListener {
        void onPlaybackStarted(@NonNull String url);
        void onItemStoppedRecording(String recordingId);
        void onItemDeleted(String recordingId);
    }
}
