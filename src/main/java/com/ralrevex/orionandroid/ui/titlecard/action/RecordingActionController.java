/*
 * Drives the record button of a title card for one listing or media group. On attach it subscribes
 * to the recordings loaded for that item. Each loaded or posted recording's status is resolved to
 * a local status, which updates the buttons and metadata, broadcasts a refresh and, once recording
 * was requested, shows a notification. Starting a recording either records on the only
 * recording-capable box or opens a box selection dialog when there are several, then posts a
 * recording request. The request's callback either finishes on status 4 or -1, or deletes the
 * listing's recording and reloads the listing after eight seconds. UI updates are posted to a
 * handler on the main looper.
 */
package com.ralrevex.orionandroid.ui.titlecard.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.StringDef;
import androidx.collection.SparseArrayCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.action.LocalRecordingStatusResolver;
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder;
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxCapability;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxFilter;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxSorting;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.model.recordings.RecordingRequest;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.mediabox.MediaBoxSelectDialog;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.IRecordingEventListener;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.RecordingError;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.BoxRecordingEntity;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingEditor;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.java.KoinJavaComponent;

@Deprecated
public class RecordingActionController extends BaseButtonController {

    /**
     * Maps status codes found on a recording to the message shown on failure; the capacity of 33
     * equals the number of codes put in the static block below (2 + 10 + 21). Codes without an
     * entry fall back to defaultError.
     */
    static final SparseArrayCompat<RecordingError> errors = new SparseArrayCompat<>(33);
    /**
     * Used when a recording has no status code or one without an entry in errors, and for an empty
     * recordings result.
     */
    static final RecordingError defaultError;

    /**
     * Restricts annotated String values to the two constants below; with SOURCE retention the
     * check exists only at build time and leaves nothing at runtime.
     */
    @StringDef(value = {
            RecordableStatus.NOT_RECORDABLE,
            RecordableStatus.NOT_ORION_STREAMABLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordableStatus {
        String NOT_RECORDABLE = "notNetworkRecordable";
        String NOT_ORION_STREAMABLE = "notOrionStreamable";
    }

    static {
        errors.put(200, new RecordingError(R.string.RB_ERROR_200, 1));
        errors.put(201, new RecordingError(R.string.RB_ERROR_201, 1));
        errors.put(500, new RecordingError(R.string.RB_ERROR_500, 1));
        errors.put(501, new RecordingError(R.string.RB_ERROR_501, 1));
        errors.put(502, new RecordingError(R.string.RB_ERROR_502, 1));
        errors.put(503, new RecordingError(R.string.RB_ERROR_503, 1));
        errors.put(504, new RecordingError(R.string.RB_ERROR_504, 1));
        errors.put(505, new RecordingError(R.string.RB_ERROR_505, 1));
        errors.put(506, new RecordingError(R.string.RB_ERROR_506, 1));
        errors.put(507, new RecordingError(R.string.RB_ERROR_507, 1));
        errors.put(508, new RecordingError(R.string.RB_ERROR_508, 1));
        errors.put(509, new RecordingError(R.string.RB_ERROR_509, 1));
        errors.put(1201, new RecordingError(R.string.RB_ERROR_1201, 2));
        errors.put(1202, new RecordingError(R.string.RB_ERROR_1202, 2));
        errors.put(1203, new RecordingError(R.string.RB_ERROR_1203, 2));
        errors.put(1204, new RecordingError(R.string.RB_ERROR_1204, 2));
        errors.put(1205, new RecordingError(R.string.RB_ERROR_1205, 2));
        errors.put(1206, new RecordingError(R.string.RB_ERROR_1206, 2));
        errors.put(1207, new RecordingError(R.string.RB_ERROR_1207, 2));
        errors.put(1208, new RecordingError(R.string.RB_ERROR_1208, 2));
        errors.put(1209, new RecordingError(R.string.RB_ERROR_1209, 2));
        errors.put(1210, new RecordingError(R.string.RB_ERROR_1210, 2));
        errors.put(1211, new RecordingError(R.string.RB_ERROR_1211, 2));
        errors.put(1212, new RecordingError(R.string.RB_ERROR_1212, 2));
        errors.put(1213, new RecordingError(R.string.RB_ERROR_1213, 2));
        errors.put(1214, new RecordingError(R.string.RB_ERROR_1214, 2));
        errors.put(1215, new RecordingError(R.string.RB_ERROR_1215, 2));
        errors.put(1216, new RecordingError(R.string.RB_ERROR_1216, 2));
        errors.put(1217, new RecordingError(R.string.RB_ERROR_1217, 2));
        errors.put(1218, new RecordingError(R.string.RB_ERROR_1218, 2));
        errors.put(1219, new RecordingError(R.string.RB_ERROR_1219, 2));
        errors.put(1220, new RecordingError(R.string.RB_ERROR_1220, 2));
        errors.put(1221, new RecordingError(R.string.RB_ERROR_1221, 2));
        defaultError = new RecordingError(R.string.RECORDING_FAILED_BODY, 2);
    }

    /**
     * Resolved through Koin on the first getValue(); used both to post new recordings and to
     * delete a listing's recording when a posted status is not final.
     */
    final Lazy<IRecordingEditor> recordingEditor = KoinJavaComponent.inject(IRecordingEditor.class);
    /**
     * Bound to the main looper so button, notification and listener updates from the recording
     * callbacks run on the UI thread, in the order they are posted.
     */
    final Handler handler;
    /**
     * Filled with the recording-capable boxes in the constructor and marked per smart card as
     * recordings with status 4 arrive; its available boxes decide whether the record button is
     * enabled.
     */
    final BoxRecordingEntity boxRecordings;
    /**
     * Optional and checked for null before every use, since nothing in this class sets it.
     */
    IRecordingEventListener listener;

    private final TitleCardActionsBuilder actionsBuilder;
    private final Context context;
    private final INotificationManager notificationManager;
    private final PrimaryMetadataBuilder primaryMetadataBuilder;
    /**
     * The constructor sets exactly one of mediaGroupId and listingId, depending on actionItemId.
     */
    private String mediaGroupId;
    /**
     * Query for this item's recordings, subscribed on attach and unsubscribed on detach.
     */
    private ICall<List<IRecordingModel>> recordingCall;
    /**
     * Set by startRecording and never cleared here; until it is set, handleRecordingStatus shows
     * no notification and remote bookings are not tracked.
     */
    private boolean recordingRequested;

    /**
     * Keeps initializeRecordings from enqueueing aliveUpdate twice while attached; cleared on
     * detach.
     */
    private boolean subscribed;
    String listingId;

    /**
     * Receives the outcome of postRecording; a failed request is only tracked, with no
     * notification or button change.
     */
    private final IUpdate<IRecordingModel> postRecordingCallback = new IUpdate<IRecordingModel>() {
        @Override
        public void onError(Throwable e) {
            ILgiTracker.Impl.get().trackErrorRemoteBooking(CurrentPage.get().getLastCategory());
        }

        @Override
        public void onResult(IRecordingModel result) {
            // A null result leaves the state that recordOnBox set, including the connecting
            // notification.
            if (result == null) {
                return;
            }
            final int recordingStatus = LocalRecordingStatusResolver.getRecordingStatus(result.getStatus());
            // Statuses 4 and -1 end the request; only 4 marks the chosen smart card as recording
            // in boxRecordings, but both broadcast and report the final state.
            if (recordingStatus == 4 || recordingStatus == -1) {
                if (recordingStatus == 4) {
                    boxRecordings.record(result.getSmartCardId());
                }
                modelUpdateListener.onModelUpdated(result);
                // Example: status code 1203 selects the RB_ERROR_1203 message, while a null code
                // or an unmapped one such as 999 falls back to defaultError.
                final RecordingError error = result.getStatusCode() != null && errors.get(result.getStatusCode()) != null ?
                        errors.get(result.getStatusCode()) : defaultError;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(recordingStatus);
                        handleRecordingStatus(recordingStatus, error);
                        if (listener != null) {
                            listener.onItemRecordingStatusChanged(LocalRecordingStatusResolver.
                                    getRecordingStatus(recordingStatus), listingId, 1);
                        }
                    }
                });
            } else {
                // Any other status removes the listing's recording through the editor; the delayed
                // reload below then fetches the current list, whose result goes to aliveUpdate
                // like the initial load.
                recordingEditor.getValue().deleteRecordingByListingId(result.getListingId());
                // Status not final yet: reload the listing's recordings after a delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IViewModelFactory.Impl.get().getRecordingModelListByListingId(listingId, true).enqueueAutoUnsubscribe(aliveUpdate);
                    }
                }, TimeUnit.SECONDS.toMillis(8));
                // Only the buttons change here; no notification is shown until a later status
                // arrives through the reload.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(recordingStatus);
                    }
                });
            }
        }
    };

    /**
     * Sends a local UPDATE_RECORDINGS broadcast with the recording's station id for every status
     * except 1, so receivers learn which station's recordings changed.
     */
    final IRecordingModelUpdateListener modelUpdateListener = new IRecordingModelUpdateListener() {
        @Override
        public void onModelUpdated(IRecordingModel result) {
            if (LocalRecordingStatusResolver.getRecordingStatus(result.getStatus()) != 1) {
                Intent intentYourCall = new Intent("UPDATE_RECORDINGS");
                intentYourCall.putExtra("station_to_notify", result.getStationId());
                LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(intentYourCall);
            }
        }
    };

    /**
     * Handles each loaded list of this item's recordings; isAlive ties delivery to the context, so
     * results stop being handled once that context is no longer alive.
     */
    final IAliveUpdate<List<IRecordingModel>> aliveUpdate = new IAliveUpdate<List<IRecordingModel>>() {
        @Override
        public boolean isAlive() {
            return ContextKt.isContextAlive(context);
        }

        @Override
        public void onError(Throwable e) {
            ILgiTracker.Impl.get().trackErrorRemoteBooking(CurrentPage.get().getLastCategory());
        }

        @Override
        public void onResult(List<IRecordingModel> result) {
            // Reset runs for every result, including an empty one, before the loop marks boxes
            // again from this list.
            boxRecordings.reset();
            // An empty list is handled as status 0 with defaultError, which handleRecordingStatus
            // reports as a failure once recording was requested.
            if (result.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(0);
                        handleRecordingStatus(0, defaultError);
                        if (listener != null) {
                            listener.onItemRecordingStatusChanged(LocalRecordingStatusResolver.
                                    getRecordingStatus(0), listingId, 1);
                        }
                    }
                });
                return;
            }
            // Each recording posts its own update, so with several recordings the buttons end up
            // showing the last one in the list.
            for (final IRecordingModel recording : result) {
                modelUpdateListener.onModelUpdated(recording);
                final int recordingStatus = LocalRecordingStatusResolver.getRecordingStatus(recording.getStatus());
                boolean isRecorded = recordingStatus == 4;
                boolean isFailed = recordingStatus == -1;
                if (isRecorded) {
                    boxRecordings.record(recording.getSmartCardId());
                }
                // Tracking needs both a final status and a prior request, so opening a card that
                // already has recordings is not tracked.
                if (recordingRequested && (isRecorded || isFailed)) {
                    ILgiTracker.Impl.get().trackRemoteBooking(recording.getStationId(), recording.getStationTitle(), recording.getProgramId(),
                            recording.getProgramTitle(), recording.getStatus(), recording.getTxId(), recording.getBoxType());
                }
                final RecordingError error = recording.getStatusCode() != null && errors.get(recording.getStatusCode()) != null ?
                        errors.get(recording.getStatusCode()) : defaultError;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons(recordingStatus);
                        handleRecordingStatus(recordingStatus, error);
                        if (listener != null) {
                            listener.onItemRecordingStatusChanged(LocalRecordingStatusResolver.
                                    getRecordingStatus(recordingStatus), listingId, 1);
                        }
                    }
                });
            }
        }
    };

    /**
     * actionItemId 0 treats itemId as a listing id; any other value treats it as a media group id.
     * The box list is read only here, so boxes that become available later are not offered.
     */
    public RecordingActionController(Context context,
                                     int actionItemId,
                                     String itemId,
                                     PrimaryMetadataBuilder primaryMetadataBuilder,
                                     TitleCardActionsBuilder actionsBuilder,
                                     INotificationManager notificationManager) {
        this.context = context;
        this.primaryMetadataBuilder = primaryMetadataBuilder;
        this.actionsBuilder = actionsBuilder;
        this.notificationManager = notificationManager;
        handler = new Handler(Looper.getMainLooper());
        boxRecordings = new BoxRecordingEntity();
        boxRecordings.putAll(IBoxProvider.Impl.get().getBoxes(IBoxFilter.ALL, IBoxSorting.AVAILABILITY, IBoxCapability.RECORDING_CAPABLE));
        if (actionItemId == 0) {
            listingId = itemId;
            recordingCall = IViewModelFactory.Impl.get().getRecordingModelListByListingId(listingId);
        } else {
            mediaGroupId = itemId;
            recordingCall = IViewModelFactory.Impl.get().getRecordingModelListByMediaGroupId(mediaGroupId);
        }
    }

    /**
     * Rebuilds the metadata and the record action for the given status; the record action's
     * boolean flag is true only for status 1 after a request. The record button is then enabled
     * only if boxRecordings reports an available box, followed by another build so the change
     * shows.
     */
    private void updateButtons(int recordingStatus) {
        if (primaryMetadataBuilder != null) {
            primaryMetadataBuilder
                    .setLocalRecordingStatus(recordingStatus, 0)
                    .build();
        }
        actionsBuilder
                .setActionRecord(recordingStatus, 0, recordingStatus == 1 && recordingRequested, getOnClickListener())
                .build();
        boolean isRecordable = !boxRecordings.getAvailableBoxes().isEmpty();
        actionsBuilder.getButtonByType("record").setIsEnabled(isRecordable);
        actionsBuilder.build();
    }

    /**
     * Because every caller here passes a non-null error, status 1 after a request is always
     * reported as a failure and the buttons are reset to status 0; statuses other than those
     * listed show nothing.
     */
    final void handleRecordingStatus(int status, RecordingError error) {
        if (!recordingRequested) {
            return;
        }
        if (status == 4) {
            RecordingActionControllerNotifications.showRecordedStatus(context, notificationManager);
        } else if (status == 0 || status == -1) {
            RecordingActionControllerNotifications.showFailedStatus(context, notificationManager, error);
        } else if (status == 5) {
            RecordingActionControllerNotifications.showBoxConnectingStatus(context, notificationManager, error);
        } else if (status == 6) {
            RecordingActionControllerNotifications.showBoxConnectedStatus(context, notificationManager, error);
        } else if (status == 1 && error != null) {
            updateButtons(0);
            RecordingActionControllerNotifications.showFailedStatus(context, notificationManager, error);
        }
    }

    /**
     * Shows the connecting notification first, then posts a request for the current listingId on
     * the chosen smart card with overwriteExisting set; the outcome arrives in
     * postRecordingCallback.
     */
    private void recordOnBox(String smartcardId) {
        handleRecordingStatus(5, new RecordingError(R.string.RECORDING_CONNECTING_TO_THE_BOX, 1));
        RecordingRequest recordingRequest = new RecordingRequest();
        recordingRequest.setListingId(listingId);
        recordingRequest.setSmartCardId(smartcardId);
        recordingRequest.setOverwriteExisting(true);
        recordingEditor.getValue().postRecording(recordingRequest, postRecordingCallback);
    }

    /**
     * A new listener is created on every call, including each updateButtons run.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        };
    }

    /**
     * subscribed is set even when there is no call, so later calls return early until detach.
     */
    public void initializeRecordings() {
        if (subscribed) {
            return;
        }
        if (recordingCall != null) {
            recordingCall.enqueueAutoUnsubscribe(aliveUpdate);
        }
        subscribed = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initializeRecordings();
    }

    /**
     * subscribed is cleared only when a call exists, so the next attach subscribes again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recordingCall != null) {
            recordingCall.unsubscribe(aliveUpdate);
            subscribed = false;
        }
    }

    /**
     * Runs the same path as a click, including box selection when several boxes exist.
     */
    @Override
    public void processAutoAction() {
        super.processAutoAction();
        startRecording();
    }

    /**
     * Sets recordingRequested before choosing a box, so every later status shows notifications.
     * With no recording-capable box nothing is posted, yet recordingRequested stays true.
     */
    public void startRecording() {
        recordingRequested = true;
        if (boxRecordings.getSize() == 1) {
            recordOnBox(boxRecordings.get(0).getId());
        } else if (boxRecordings.getSize() > 1) {
            //noinspection ConstantConditions
            new MediaBoxSelectDialog(boxRecordings, new Function1<RemoteDeviceModel, Unit>() {
                @Override
                public Unit invoke(RemoteDeviceModel remoteDeviceModel) {
                    recordOnBox(remoteDeviceModel.getId());
                    return Unit.INSTANCE;
                }
            }).show(context);
        }
    }
}
