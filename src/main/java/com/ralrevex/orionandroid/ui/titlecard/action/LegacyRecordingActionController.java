/*
 * Drives a title card's recording action by loading recording-capable boxes and keeping the
 * recording state and notifications up to date. The constructor fills a BoxRecordingEntity from
 * the box provider and picks a recording-list call by listing id or by media group id.
 * startActionStateLoading subscribes recordingListUpdate to that call, and each result marks the
 * recorded boxes and posts state and status updates through the main-looper handler to the
 * IRecordingStateListener and the notification helpers. processAction sets actionProcessing, which
 * lets showStatus notify and lets tracking run, then starts a recording whose reply arrives in
 * postRecordingCallback. That callback either posts the final state or deletes the recording and
 * reloads the list after a delay.
 */
package com.ralrevex.orionandroid.ui.titlecard.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.action.LocalRecordingStatusResolver;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxCapability;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxFilter;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxSorting;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.interfaces.titlecard.ActionParamsItemType;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.model.recordings.RecordingRequest;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.mediabox.MediaBoxSelectDialog;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IActionViewController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IRecordingStateListener;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingError;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.BoxRecordingEntity;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingEditor;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.java.KoinJavaComponent;

public class LegacyRecordingActionController implements IActionViewController {

    /**
     * Maps a model's status code to the RecordingError shown for it. The capacity of 33 matches
     * the entries put below: 2 + 10 + 21. get() returns null for an unmapped code, and the callers
     * then keep defaultRecordingError.
     */
    static final SparseArrayCompat<RecordingError> errorsByStatusCode = new SparseArrayCompat<>(33);

    static {
        errorsByStatusCode.put(200, new RecordingError(R.string.RB_ERROR_200, 1));
        errorsByStatusCode.put(201, new RecordingError(R.string.RB_ERROR_201, 1));
        errorsByStatusCode.put(500, new RecordingError(R.string.RB_ERROR_500, 1));
        errorsByStatusCode.put(501, new RecordingError(R.string.RB_ERROR_501, 1));
        errorsByStatusCode.put(502, new RecordingError(R.string.RB_ERROR_502, 1));
        errorsByStatusCode.put(503, new RecordingError(R.string.RB_ERROR_503, 1));
        errorsByStatusCode.put(504, new RecordingError(R.string.RB_ERROR_504, 1));
        errorsByStatusCode.put(505, new RecordingError(R.string.RB_ERROR_505, 1));
        errorsByStatusCode.put(506, new RecordingError(R.string.RB_ERROR_506, 1));
        errorsByStatusCode.put(507, new RecordingError(R.string.RB_ERROR_507, 1));
        errorsByStatusCode.put(508, new RecordingError(R.string.RB_ERROR_508, 1));
        errorsByStatusCode.put(509, new RecordingError(R.string.RB_ERROR_509, 1));
        errorsByStatusCode.put(1201, new RecordingError(R.string.RB_ERROR_1201, 2));
        errorsByStatusCode.put(1202, new RecordingError(R.string.RB_ERROR_1202, 2));
        errorsByStatusCode.put(1203, new RecordingError(R.string.RB_ERROR_1203, 2));
        errorsByStatusCode.put(1204, new RecordingError(R.string.RB_ERROR_1204, 2));
        errorsByStatusCode.put(1205, new RecordingError(R.string.RB_ERROR_1205, 2));
        errorsByStatusCode.put(1206, new RecordingError(R.string.RB_ERROR_1206, 2));
        errorsByStatusCode.put(1207, new RecordingError(R.string.RB_ERROR_1207, 2));
        errorsByStatusCode.put(1208, new RecordingError(R.string.RB_ERROR_1208, 2));
        errorsByStatusCode.put(1209, new RecordingError(R.string.RB_ERROR_1209, 2));
        errorsByStatusCode.put(1210, new RecordingError(R.string.RB_ERROR_1210, 2));
        errorsByStatusCode.put(1211, new RecordingError(R.string.RB_ERROR_1211, 2));
        errorsByStatusCode.put(1212, new RecordingError(R.string.RB_ERROR_1212, 2));
        errorsByStatusCode.put(1213, new RecordingError(R.string.RB_ERROR_1213, 2));
        errorsByStatusCode.put(1214, new RecordingError(R.string.RB_ERROR_1214, 2));
        errorsByStatusCode.put(1215, new RecordingError(R.string.RB_ERROR_1215, 2));
        errorsByStatusCode.put(1216, new RecordingError(R.string.RB_ERROR_1216, 2));
        errorsByStatusCode.put(1217, new RecordingError(R.string.RB_ERROR_1217, 2));
        errorsByStatusCode.put(1218, new RecordingError(R.string.RB_ERROR_1218, 2));
        errorsByStatusCode.put(1219, new RecordingError(R.string.RB_ERROR_1219, 2));
        errorsByStatusCode.put(1220, new RecordingError(R.string.RB_ERROR_1220, 2));
        errorsByStatusCode.put(1221, new RecordingError(R.string.RB_ERROR_1221, 2));
    }

    /**
     * Used when a model has no status code, when its code is not in the table, and when a list
     * result is empty.
     */
    final static RecordingError defaultRecordingError = new RecordingError(R.string.RECORDING_FAILED_BODY, 2);

    private final INotificationManager notificationManager;
    final Handler handler;
    final BoxRecordingEntity boxRecordings;
    /**
     * Resolved from Koin on the first getValue(), which happens in startRecording or in the delete
     * branch of postRecordingCallback.
     */
    final Lazy<IRecordingEditor> recordingEditor = KoinJavaComponent.inject(IRecordingEditor.class);
    private final Context context;
    private final IRecordingStateListener stateListener;
    /**
     * actionProcessing is set only in processAction and gates showStatus and the booking tracking.
     * actionStateLoading stops startActionStateLoading from subscribing twice.
     */
    private boolean actionProcessing, actionStateLoading;
    /**
     * Assigned only for LISTING items. It is sent in every RecordingRequest and used again by the
     * delayed reload.
     */
    String listingId;
    private ICall<List<IRecordingModel>> recordingCall;

    public LegacyRecordingActionController(Context context, INotificationManager notificationManager,
                                           String mediaGroupId, ActionParamsItemType actionParamsItemType,
                                           IRecordingStateListener stateListener) {
        this.stateListener = stateListener;
        this.context = context;
        this.notificationManager = notificationManager;
        handler = new Handler(Looper.getMainLooper());
        boxRecordings = new BoxRecordingEntity();
        // The boxes are sorted by availability, so processAction's single-box case uses the entry
        // at index 0.
        boxRecordings.putAll(IBoxProvider.Impl.get().getBoxes(IBoxFilter.ALL, IBoxSorting.AVAILABILITY, IBoxCapability.RECORDING_CAPABLE));
        if (actionParamsItemType == ActionParamsItemType.LISTING) {
            listingId = mediaGroupId;
            recordingCall = IViewModelFactory.Impl.get().getRecordingModelListByListingId(mediaGroupId);
        } else {
            recordingCall = IViewModelFactory.Impl.get().getRecordingModelListByMediaGroupId(mediaGroupId);
        }
    }

    /**
     * Forwards the state to the listener. If state 1 arrives after the user acted, progress is
     * started first. The empty-available-boxes check runs after every update, including the 0
     * posted on load, so the listener can be told the action is not possible at any point.
     */
    private void updateState(int stateId) {
        if (stateId == 1 && actionProcessing) {
            stateListener.onActionStartProgress();
        }
        stateListener.onActionStateUpdated(stateId, true);
        if (boxRecordings.getAvailableBoxes().isEmpty()) {
            stateListener.onActionNotAble();
        }
    }

    /**
     * Does nothing until processAction has run. A status of 1 with an error sets the state back to
     * 0 before the failure notification. Both 0 and -1 show a failure, 5 and 6 show the box
     * connecting and connected notices, and 4 shows recorded. Any other status shows nothing.
     */
    final void showStatus(int status, RecordingError error) {
        if (!actionProcessing) {
            return;
        }
        switch (status) {
            case 1:
                if (error != null) {
                    updateState(0);
                    RecordingActionControllerNotifications.showFailedStatus(context, notificationManager, error);
                }
                break;
            case 4:
                RecordingActionControllerNotifications.showRecordedStatus(context, notificationManager);
                break;
            case 0:
            case -1:
                RecordingActionControllerNotifications.showFailedStatus(context, notificationManager, error);
                break;
            case 5:
                RecordingActionControllerNotifications.showBoxConnectingStatus(context, notificationManager, error);
                break;
            case 6:
                RecordingActionControllerNotifications.showBoxConnectedStatus(context, notificationManager, error);
                break;
            default:
                break;
        }
    }

    /**
     * For any model whose resolved status is not 1, sends a local "UPDATE_RECORDINGS" broadcast
     * with the model's station id under "station_to_notify". It is called for each listed model
     * and for final replies to a posted recording.
     */
    final IRecordingModelUpdateListener modelUpdateListener = new IRecordingModelUpdateListener() {
        @Override
        public void onModelUpdated(IRecordingModel model) {
            int status = LocalRecordingStatusResolver.getRecordingStatus(model.getStatus());
            if (status != 1) {
                Intent intent = new Intent("UPDATE_RECORDINGS");
                intent.putExtra("station_to_notify", model.getStationId());
                LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(intent);
            }
        }
    };

    /**
     * Receives list results for both the initial load and the delayed reload. isAlive ties
     * delivery to the controller's context being alive.
     */
    final IAliveUpdate<List<IRecordingModel>> recordingListUpdate = new IAliveUpdate<List<IRecordingModel>>() {
        @Override
        public boolean isAlive() {
            return ContextKt.isContextAlive(context);
        }

        @Override
        public void onError(Throwable e) {
            ILgiTracker.Impl.get().trackErrorRemoteBooking(CurrentPage.get().getLastCategory());
        }

        @Override
        public void onResult(final List<IRecordingModel> list) {
            // Each result calls reset() before boxes are marked again from this list.
            boxRecordings.reset();
            // An empty list leads to state 0 and the default failure. The failure notification
            // shows only if the user has already acted.
            if (list.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateState(0);
                        showStatus(0, defaultRecordingError);
                    }
                });
            } else {
                // Each model posts its own Runnable, and the posts run in order on the main
                // looper. With several models, the last model's status is the final state the
                // listener sees.
                for (IRecordingModel model : list) {
                    modelUpdateListener.onModelUpdated(model);
                    final int status = LocalRecordingStatusResolver.getRecordingStatus(model.getStatus());
                    boolean recorded = status == 4;
                    boolean failed = status == -1;
                    if (recorded) {
                        boxRecordings.record(model.getSmartCardId());
                    }
                    // Only final outcomes, recorded (4) or failed (-1), are tracked, and only
                    // after the user has started the action.
                    if (actionProcessing && (recorded || failed)) {
                        ILgiTracker.Impl.get().trackRemoteBooking(
                                model.getStationId(),
                                model.getStationTitle(),
                                model.getProgramId(),
                                model.getProgramTitle(),
                                model.getStatus(),
                                model.getTxId(),
                                model.getBoxType());
                    }
                    // The error is looked up by status code. For example, code 1205 gives the
                    // RB_ERROR_1205 entry, while an unmapped code or a null code keeps
                    // defaultRecordingError.
                    RecordingError error = defaultRecordingError;
                    if (model.getStatusCode() != null) {
                        RecordingError stringError = errorsByStatusCode.get(model.getStatusCode());
                        if (stringError != null) {
                            error = stringError;
                        }
                    }
                    // A final copy is needed because the anonymous Runnable captures it.
                    final RecordingError finalError = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateState(status);
                            showStatus(status, finalError);
                        }
                    });
                }
            }
        }
    };

    /**
     * Runs updateState on the main looper, so callers on any thread can change the state.
     */
    final void postState(final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateState(status);
            }
        });
    }

    /**
     * actionProcessing is set even when there are no boxes, and in that case nothing is started.
     * With one box, recording starts right away. With more, the dialog passes the chosen box's id
     * to startRecording.
     */
    @Override
    public void processAction(View view) {
        actionProcessing = true;
        if (boxRecordings.getSize() == 1) {
            startRecording(boxRecordings.get(0).getId());
        } else if (boxRecordings.getSize() > 1) {
            MediaBoxSelectDialog dialog = new MediaBoxSelectDialog(boxRecordings, new Function1<RemoteDeviceModel, Unit>() {
                @Override
                public Unit invoke(RemoteDeviceModel model) {
                    startRecording(model.getId());
                    return Unit.INSTANCE;
                }
            });
            dialog.show(context);
        }
    }

    /**
     * Shows the connecting notice (status 5) before the request is sent. The request asks to
     * overwrite an existing recording, uses the box id as the smart card id, and sends its reply
     * to postRecordingCallback.
     */
    private void startRecording(String boxId) {
        showStatus(5, new RecordingError(R.string.RECORDING_CONNECTING_TO_THE_BOX, 1));
        RecordingRequest recordingRequest = new RecordingRequest();
        recordingRequest.setListingId(listingId);
        recordingRequest.setSmartCardId(boxId);
        recordingRequest.setOverwriteExisting(true);
        recordingEditor.getValue().postRecording(recordingRequest, postRecordingCallback);
    }

    /**
     * A null reply is ignored. Status 4 or -1 is final: a 4 marks the box as recorded, the
     * broadcast is sent, and the error is resolved and posted as in recordingListUpdate. Any other
     * status deletes the recording by the reply's listing id, schedules a forced list reload 8
     * seconds later through recordingListUpdate, and posts that status at once.
     */
    private final IUpdate<IRecordingModel> postRecordingCallback = new IUpdate<IRecordingModel>() {
        @Override
        public void onResult(IRecordingModel model) {
            if (model != null) {
                int status = LocalRecordingStatusResolver.getRecordingStatus(model.getStatus());
                if (status == 4 || status == -1) {
                    if (status == 4) {
                        boxRecordings.record(model.getSmartCardId());
                    }
                    modelUpdateListener.onModelUpdated(model);
                    RecordingError error = defaultRecordingError;
                    if (model.getStatusCode() != null) {
                        RecordingError stringError = errorsByStatusCode.get(model.getStatusCode());
                        if (stringError != null) {
                            error = stringError;
                        }
                    }
                    final RecordingError finalError = error;
                    final int finalStatus = status;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateState(finalStatus);
                            showStatus(finalStatus, finalError);
                        }
                    });
                } else {
                    recordingEditor.getValue().deleteRecordingByListingId(model.getListingId());
                    // reload the recordings of the listing after a delay
                    ScheduledExecutorService reloadExecutor = Executors.newSingleThreadScheduledExecutor();
                    reloadExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The reload uses the controller's listingId field, not the listing id
                            // from the reply, and delivers to the same recordingListUpdate as the
                            // initial load.
                            IViewModelFactory.Impl.get().getRecordingModelListByListingId(listingId, true).enqueueAutoUnsubscribe(recordingListUpdate);
                        }
                    }, 8, TimeUnit.SECONDS);
                    // The delayed reload still runs after shutdown, and the thread then ends.
                    reloadExecutor.shutdown();
                    // The interim status is posted immediately, so the UI reflects it during the 8
                    // seconds before the reload's result.
                    postState(status);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            ILgiTracker.Impl.get().trackErrorRemoteBooking(CurrentPage.get().getLastCategory());
        }
    };

    /**
     * Posts state 0 so the listener shows an initial state before the first result arrives. The
     * flag is set after subscribing, which makes repeated calls no-ops until
     * stopActionStateLoading.
     */
    @Override
    public void startActionStateLoading() {
        if (actionStateLoading) {
            return;
        }
        if (recordingCall != null) {
            recordingCall.enqueueAutoUnsubscribe(recordingListUpdate);
        }
        postState(0);
        actionStateLoading = true;
    }

    /**
     * The flag is cleared only when there is a call to unsubscribe from, and only then can loading
     * be started again.
     */
    @Override
    public void stopActionStateLoading() {
        if (recordingCall != null) {
            recordingCall.unsubscribe(recordingListUpdate);
            actionStateLoading = false;
        }
    }

}
