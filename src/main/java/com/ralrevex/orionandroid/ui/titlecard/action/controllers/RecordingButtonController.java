/*
 * Binds a title card record button to one of three recording action controllers and shows that
 * controller's state on the button. The constructor picks the controller from permissions: ldvr
 * first, then ndvr, otherwise the legacy one. Each of them gets the same stateListener. Clicks and
 * auto actions go to the controller's processAction, while attach and detach start and stop its
 * state loading. State callbacks come back through stateListener, which sets icons, labels,
 * progress and enabled state on mActionButton and passes status and delete events on to the
 * optional IRecordingButtonListener.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.fragment.app.FragmentActivity;

import com.ralrevex.horizon.ui.action.ITitleCardLabelData;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.interfaces.titlecard.ActionParamsItemType;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.ui.titlecard.action.LegacyRecordingActionController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ldvr.LdvrRecordingActionController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.recordings.ndvr.NdvrRecordingActionController;

import org.jetbrains.annotations.NotNull;

public class RecordingButtonController extends BaseButtonController {

    /**
     * One-element drawable arrays, one per recording status, which the state listener passes to
     * setIcon.
     */
    private final int[] recordPlannedMoonlightIcons;
    private final int[] recordPlannedIcons;
    private final int[] recordIcons;
    private final int[] recordDefaultIcons;
    private final int[] recordPartialIcons;
    private final int[] recordFailedIcons;

    /**
     * Created by a field initializer, which runs before the constructor body, so it is already
     * non-null when it is passed to the chosen action controller.
     */
    private final IRecordingStateListener stateListener = new IRecordingStateListener() {
        private void showEditState(int[] icons) {
            applyState(icons, R.color.recording_red, R.string.TITLE_CARD_ACTION_EDIT_RECORDING, R.string.ACTION_MENU_EDIT_RECORDING);
        }

        // Every state change sets the icon and the label together; the label pairs a title card
        // string with an action menu string.
        private void applyState(int[] icons, @ColorRes Integer iconColor, int titleCardLabel, int actionMenuLabel) {
            mActionButton.setIcon(icons, iconColor);
            mActionButton.setTextLabel(new ITitleCardLabelData.StringResImpl(titleCardLabel, actionMenuLabel));
        }

        // Only a recordable program shows the Record label, with a null color. Otherwise the
        // button is left as it is and an ACTION_UPDATE_ACTIONS event is sent through the model
        // editor instead.
        private void showRecordState(int[] icons, boolean isRecordable) {
            if (isRecordable) {
                applyState(icons, null, R.string.TITLE_CARD_ACTION_RECORD, R.string.ACTION_MENU_RECORD);
            } else {
                IModelEditor.Impl.get().onActionEvent("ACTION_UPDATE_ACTIONS");
            }
        }

        @Override
        public void onActionNotAvailable() {
            // Skipped when no availability updater was given. Otherwise the deletion of action 8
            // is posted to the activity's UI thread, so the updater is called there whatever
            // thread this callback runs on.
            if (updater != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updater.deleteAction(8);
                    }
                });
            }
        }

        @Override
        public void onActionNotAble() {
            mActionButton.setEnabled(false);
        }

        @Override
        public void onActionStartProgress() {
            mActionButton.showDefaultProgress();
        }

        @Override
        public void onActionEndProgress() {
            mActionButton.hideProgress();
        }

        @Override
        public void onActionStateUpdated(int actionStatus, boolean isRecordable) {
            // Maps the status to icons. Integer.MIN_VALUE and 0 use the planned moonlight icon in
            // record state, while 1, 2, 3, 4 and -1 each use their own icon in the red edit state.
            // Any other value changes nothing on the button but is still passed to the listener
            // below. For example, status 3 shows the partially recorded icon with the edit
            // recording label.
            switch (actionStatus) {
                case Integer.MIN_VALUE:
                case 0: {
                    showRecordState(recordPlannedMoonlightIcons, isRecordable);
                    break;
                }
                case 1: {
                    showEditState(recordPlannedIcons);
                    break;
                }
                case 2: {
                    showEditState(recordIcons);
                    break;
                }
                case 3: {
                    showEditState(recordPartialIcons);
                    break;
                }
                case 4: {
                    showEditState(recordDefaultIcons);
                    break;
                }
                case -1: {
                    showEditState(recordFailedIcons);
                    break;
                }
            }
            // The listener is optional; the shorter constructors pass null.
            if (listener != null) {
                listener.onStatusUpdated(actionStatus);
            }
        }

        @Override
        public void onDelete(@NotNull String programId) {
            if (listener != null) {
                listener.onDeleted(programId);
            }
        }
    };
    private final IRecordingButtonListener listener;
    private final IActionViewController actionController;
    private final IActionAvailabilityUpdater updater;
    private FragmentActivity activity;

    /**
     * Full constructor. recordingButtonListener and ndvrRecordingEventListener may be null, and
     * the latter is only handed to the ndvr controller.
     */
    public RecordingButtonController(String programId,
                                     ActionParamsItemType actionParamsItemType,
                                     FragmentActivity activity,
                                     IActionAvailabilityUpdater actionAvailabilityUpdater,
                                     INotificationManager notificationManager,
                                     IRecordingButtonListener recordingButtonListener,
                                     NdvrRecordingActionController.INdvrRecordingEventListener ndvrRecordingEventListener) {
        this.listener = recordingButtonListener;
        this.updater = actionAvailabilityUpdater;
        // Permission order decides the controller: with both ldvr and ndvr permissions, the ldvr
        // controller is chosen.
        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            actionController = new LdvrRecordingActionController(activity, programId, stateListener);
        } else if (IPermissionManager.Impl.get().hasPermissions("ndvr")) {
            actionController = new NdvrRecordingActionController(activity, null, notificationManager, programId, stateListener, ndvrRecordingEventListener);
        } else {
            actionController = new LegacyRecordingActionController(activity, notificationManager, programId, actionParamsItemType, stateListener);
        }
        this.activity = activity;
        recordPlannedMoonlightIcons = new int[]{
                R.drawable.ic_general_record_planned_moonlight};
        recordPlannedIcons = new int[]{
                R.drawable.ic_general_record_planned};
        recordIcons = new int[]{
                R.drawable.ic_general_record};
        recordDefaultIcons = new int[]{
                R.drawable.ic_general_record_default};
        recordPartialIcons = new int[]{
                R.drawable.ic_general_record_partially};
        recordFailedIcons = new int[]{
                R.drawable.ic_general_record_failed};
    }

    public RecordingButtonController(String programId,
                                     ActionParamsItemType actionParamsItemType,
                                     FragmentActivity activity,
                                     IActionAvailabilityUpdater actionAvailabilityUpdater,
                                     INotificationManager notificationManager) {
        // Delegates with no button listener and, through the next constructor, no ndvr event
        // listener.
        this(programId, actionParamsItemType, activity, actionAvailabilityUpdater, notificationManager, null);
    }

    public RecordingButtonController(String programId,
                                     ActionParamsItemType actionParamsItemType,
                                     FragmentActivity activity,
                                     IActionAvailabilityUpdater actionAvailabilityUpdater,
                                     INotificationManager notificationManager,
                                     IRecordingButtonListener recordingButtonListener) {
        this(programId, actionParamsItemType, activity, actionAvailabilityUpdater, notificationManager, recordingButtonListener, null);
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionController.processAction(v);
            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // State loading runs only while the button is attached; detaching stops it.
        actionController.startActionStateLoading();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        actionController.stopActionStateLoading();
    }

    @Override
    public void processAutoAction() {
        super.processAutoAction();
        // Runs the same action as a click; the cast requires the action button to be a View.
        actionController.processAction((View) mActionButton);
    }

    /**
     * Receives events passed on from stateListener: deletions by program id and every raw status
     * value, including ones that leave the button unchanged.
     */
    public interface IRecordingButtonListener {

        void onDeleted(String programId);

        void onStatusUpdated(int status);

    }

}
