/*
 * Translucent activity that shows the control view for a connected companion device and bridges it
 * to the shared ICompanionDeviceController. Between onStart and onStop, a player listener and a
 * session listener receive controller events, and most of them are posted to the UI thread and
 * forwarded into companionDeviceView. User actions on that view come back through
 * companionDeviceListener and become controller commands. Dismissal paths call hideCompanionView,
 * and the activity finishes only when the view reports onHided. Player interruptions open error
 * dialogs, device registration flows or parental PIN checks, whose outcomes either send player
 * action 0 or suspend the controller.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrevex.horizon.ui.action.ActionCompactViewParamsModel;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.companion.ICompanionDeviceListener;
import com.ralrevex.horizon.ui.companion.ICompanionDeviceView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.ICompanionActionsDetails;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.companion.ICompanionDevicePlayerListener;
import com.ralrevex.orionandroid.companion.ICompanionDeviceSessionListener;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionActionsInitializer;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.IForceRefreshable;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.notifications.common.INotificationManagerSupport;
import com.ralrevex.orionandroid.remotecontrol.keyboard.RemoteKeyboardActivity;
import com.ralrevex.orionandroid.remotecontrol.keyboard.RemoteKeyboardParams;
import com.ralrevex.orionandroid.ui.activity.notification.CompanionActivityNotifications;
import com.ralrevex.orionandroid.ui.player.VolumeHelper;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinHelper;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerInterruptionModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class CompanionActivity extends AppCompatActivity implements IForceRefreshable,
        INotificationManagerSupport,
        IActivityAttributeProvider {

    /**
     * Assigned in onCreate. The listeners and key handling below use it without null checks, so
     * they rely on onCreate having run.
     */
    private ICompanionDeviceView<ICompanionDeviceListener> companionDeviceView;
    /**
     * Resolved from Koin only on the first getValue, which happens only in onPlayerInterrupted for
     * reasons 2, 3 and 4.
     */
    private final Lazy<IMyDevicesHelper> myDevicesHelper = KoinJavaComponent.inject(IMyDevicesHelper.class);
    /**
     * Built in onCreate with a callback that pushes mute and volume changes into the companion
     * view.
     */
    private VolumeHelper volumeHelper;
    /**
     * Created lazily by getNotificationManager and cleared in onDestroy.
     */
    private INotificationManager notificationManager;

    /**
     * Only starts hiding the view. Finishing the activity is left to the onHided callback.
     */
    private void hideCompanionView() {
        companionDeviceView.makeInvisible();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompanionActivity.class));
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Volume key presses are consumed here and become a +1 or -1 step for VolumeHelper.
        // Returning true keeps them from super, while key-up events and other keys fall through to
        // super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    this.volumeHelper.updateState(1);

                    return true;
                }
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    this.volumeHelper.updateState(-1);

                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void forceRefresh() {
        ICompanionDeviceController.Impl.get().refreshActualPlayerMetadata();
    }

    @Override
    public INotificationManager getNotificationManager() {
        // Created once and registered as a lifecycle observer, so repeated calls return the same
        // instance until onDestroy nulls it.
        if (notificationManager == null) {
            notificationManager = INotificationManager.Impl.create(this);
            getLifecycle().addObserver(notificationManager);
        }

        return notificationManager;
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. It hides the view, as a minimise does.
        hideCompanionView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate, and only when UiUtil.hasO() is false.
        if (!UiUtil.hasO()) {
            HorizonConfig.getInstance().setupOrientation(this);
        }
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // let touches outside the window pass through and be reported as ACTION_OUTSIDE
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Together with FLAG_NOT_TOUCH_MODAL, this makes a tap outside the window arrive in
        // onTouchEvent as ACTION_OUTSIDE, which hides the view.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_companion);
        // Unchecked cast: the layout's view is assumed to implement ICompanionDeviceView.
        companionDeviceView = (ICompanionDeviceView<ICompanionDeviceListener>) findViewById(R.id.view_companion_device);
        companionDeviceView.setEventListener(companionDeviceListener);
        volumeHelper = new VolumeHelper(this, (muted, newVolume, maxVolume) -> {
            CompanionActivity.this.companionDeviceView.onVolumeUpdated(muted, newVolume, maxVolume);
        });
        companionDeviceView.makeVisible();
        // A click on the content background behaves like the minimise button. The null check
        // allows layouts without that id.
        View backgroundView = findViewById(R.id.content);
        if (backgroundView != null) {
            backgroundView.setOnClickListener(v -> {
                companionDeviceListener.onMinimiseClicked();
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ICompanionDeviceController controller = ICompanionDeviceController.Impl.get();
        // When connected, the activity asks for fresh player status, redraws the device details
        // and restores volume. When not connected, there is nothing to control, so the view is
        // hidden.
        if (controller.isConnected()) {
            controller.requestActualPlayerStatus();
            companionDeviceView.onCastDeviceDetailsUpdated(controller.getConnectedDevice());
            volumeHelper.restoreCurrentVolume();
        } else {
            hideCompanionView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions match onStart and onStop, so no controller callbacks reach the view while
        // the activity is stopped.
        ICompanionDeviceController.Impl.get().addPlayerSubscriber(playerListener);
        ICompanionDeviceController.Impl.get().addSessionSubscriber(sessionListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ICompanionDeviceController.Impl.get().removePlayerSubscriber(playerListener);
        ICompanionDeviceController.Impl.get().removeSessionListener(sessionListener);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hideCompanionView();

            // Returns false after hiding, so the outside event is not reported as consumed.
            return false;
        }

        return super.onTouchEvent(event);
    }

    private final ICompanionDevicePlayerListener playerListener = new ICompanionDevicePlayerListener() {
        // Created on the first actions update and reused afterwards, with later updates passing
        // their new details into it.
        private CompanionActionsInitializer actionsInitializer;

        @Override
        public void onPlayerActionsUpdated(final ICompanionActionsDetails actionsDetails) {
            if (actionsInitializer == null) {
                actionsInitializer = new CompanionActionsInitializer(actionsDetails);
            } else {
                actionsInitializer.updateActionsDetails(actionsDetails);
            }

            // View work is posted to the UI thread. The initializer is read inside the runnable,
            // so it sees the state left by the latest update.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ActionsCompactView actionsCompactView = companionDeviceView.getMoreActionsView();
                    // The action ids in this priority list and the button limit from resources
                    // configure the compact actions view before the initializer fills it.
                    int[] visibilityPriority = new int[] {0, 1, 17, 16, 19};
                    int maxVisibleButtons = getResources().getInteger(R.integer.companion_max_buttons_count);
                    ActionCompactViewParamsModel viewParams = ActionCompactViewParamsModel.builder()
                            .setVisibleInPriorityActions(visibilityPriority)
                            .setMaxVisibleButtonsCount(maxVisibleButtons)
                            .build();

                    actionsCompactView.setViewParams(viewParams);

                    CompanionActionsInitializer initializer = actionsInitializer;
                    initializer.initializeView(CompanionActivity.this, actionsCompactView);
                }
            });
        }

        @Override
        public void onPlayerAppActive(@Nullable final ICastPlayerAppsStateModel model) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerAppActive(model);
                }
            });
        }

        @Override
        public void onPlayerAppInactive() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerAppInactive();
                }
            });
        }

        @Override
        public void onPlayerWarning(String text) {
            // Unlike most callbacks here, this one is not posted through runOnUiThread.
            CompanionActivityNotifications.showPlayerWarningNotification(CompanionActivity.this, text);
        }

        @Override
        public void onPlayerBufferingEnded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerBufferingEnded();
                }
            });
        }

        @Override
        public void onPlayerBufferingStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerBufferingStarted();
                }
            });
        }

        @Override
        public void onPlayerDetailsUpdated(final CompanionPlayerMetadata metadata) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerDetailsUpdated(metadata);
                }
            });
        }

        @Override
        public void onPlayerDetailsUpdated(final ICompanionDeviceModel model) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastDeviceDetailsUpdated(model);
                }
            });
        }

        @Override
        public void onPlayerInitialized() {

        }

        @Override
        public void onPlayerInterrupted(final ICastPlayerInterruptionModel interruptionModel) {
            // Reason 0 shows an error dialog whose button hides the view. Reasons 2, 3 and 4 start
            // device-unregistered flows that report back through successListener. Reason 1 starts
            // adult PIN verification. Any other reason is ignored.
            switch (interruptionModel.getReason()) {
                case 0: {
                    DialogHelper.showCompanionErrorDialog(CompanionActivity.this, interruptionModel.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideCompanionView();
                        }
                    });
                    break;
                }
                case 2: {
                    myDevicesHelper.getValue().handleDeviceUnregistered(CompanionActivity.this, successListener, false);
                    break;
                }
                case 3: {
                    myDevicesHelper.getValue().handleDeviceUnregisteredActionLimitReached(CompanionActivity.this, successListener);
                    break;
                }
                case 4: {
                    myDevicesHelper.getValue().handleDeviceUnregisteredDeviceLimitReached(CompanionActivity.this, successListener, false);
                    break;
                }
                case 1: {
                    PinHelper.handleAdultVerification(CompanionActivity.this, pinVerificationListener);
                    break;
                }
            }
        }

        @Override
        public void onPlayerPaddingChanged(final long start, final long end) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPaddingChanged(start, end);
                }
            });
        }

        @Override
        public void onPlayerPositionChanged(final long position, final long duration, final long start, final long end) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerPositionChanged(position, duration, start, end);
                }
            });
        }

        @Override
        public void onPlayerStatusUpdated(final int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    companionDeviceView.onCastPlayerStatusUpdated(status);
                }
            });
        }

        @Override
        public void onPlayerVolumeUpdated() {
            // Called directly, without runOnUiThread. VolumeHelper then reports the new state to
            // the view through its callback.
            volumeHelper.updateCurrentVolume();
        }

        @Override
        public void onUserInputNeeded(int screenType) {
            // 1: the device asks for keyboard input
            if (screenType == 1) {
                // Assumes a connected device, because getConnectedDevice is not null-checked. If
                // no box matches its id, no keyboard opens.
                RemoteDeviceModel device = IBoxProvider.Impl.get()
                        .getBoxById(ICompanionDeviceController.Impl.get().getConnectedDevice().getId());
                if (device != null) {
                    RemoteKeyboardActivity.start(CompanionActivity.this, new RemoteKeyboardParams(device.getType(), "", false));
                }
            }
        }
    };

    private final ICompanionDeviceSessionListener sessionListener = new ICompanionDeviceSessionListener() {
        @Override
        public void onConnected(final ICompanionDeviceModel device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignores the device argument and rereads the connected device from the
                    // controller, doing nothing if there is none.
                    final ICompanionDeviceModel connectedDevice = ICompanionDeviceController.Impl.get().getConnectedDevice();
                    if (connectedDevice == null) {
                        return;
                    }
                    companionDeviceView.onCastDeviceDetailsUpdated(connectedDevice);
                }
            });
        }

        @Override
        public void onConnecting(final ICompanionDeviceModel device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike onConnected, this uses the passed device, and a null device is
                    // skipped.
                    if (device == null) {
                        return;
                    }
                    companionDeviceView.onCastDeviceDetailsUpdated(device);
                }
            });
        }

        @Override
        public void onConnectionFailed(final ICompanionDeviceModel device, int errorCode) {
            // Only error code 2005 gets a dialog, whose button hides the view. Other codes hide it
            // without a message.
            if (errorCode == 2005) {
                DialogHelper.showCompanionErrorDialog(CompanionActivity.this, getString(R.string.CHROMECAST_ERROR_OOPS_ON_TV),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideCompanionView();
                            }
                        });
            } else {
                hideCompanionView();
            }
        }

        @Override
        public void onDisconnected(ICompanionDeviceModel device) {
            hideCompanionView();
        }
    };

    final ICompanionDeviceListener companionDeviceListener = new ICompanionDeviceListener() {
        @Override
        public void onAppClicked() {

        }

        @Override
        public void onColdStandbyDisconnected() {
            ICompanionDeviceController.Impl.get().disconnect();
            hideCompanionView();
        }

        @Override
        public void onDeviceIdentifierClicked() {

        }

        @Override
        public void onDisconnectClicked() {
            // Assumes a connected device, because getConnectedDevice is not null-checked.
            final String deviceName = ICompanionDeviceController.Impl.get().getConnectedDevice().getDeviceName();
            // Negative only disconnects and leaves the view shown here. Positive moves playback to
            // the device with watchOnDevice and then hides the view.
            DialogHelper.showCompanionDisconnectConfirmationDialog(CompanionActivity.this, deviceName, new DialogHelper.IDialogClickListener() {
                @Override
                public void onNegativeClick() {
                    ICompanionDeviceController.Impl.get().disconnect();
                }

                @Override
                public void onPositiveClick() {
                    ICompanionDeviceController.Impl.get().watchOnDevice();
                    hideCompanionView();
                }
            });
        }

        @Override
        public void onHided() {
            // The only place in this activity that calls finish, so every hide path ends here once
            // the view reports it is hidden.
            finish();
        }

        @Override
        public void onMinimiseClicked() {
            hideCompanionView();
        }

        @Override
        public void onPlayerAction(int action) {
            ICompanionDeviceController.Impl.get().sendPlayerAction(action);
        }

        @Override
        public void onPlayerPositionShifted(long deltaPosition) {
            ICompanionDeviceController.Impl.get().sendPlayerShift(deltaPosition);
        }

        @Override
        public void onPlayerProgressChanged(long position, int status) {
            // Only status 3 sends the new position to the device. Progress reported with any other
            // status is dropped.
            switch (status) {
                case 3: {
                    ICompanionDeviceController.Impl.get().sendPlayerPosition(position);
                    break;
                }
            }
        }

        @Override
        public void onPullFromDeviceClicked() {
            ICompanionDeviceController.Impl.get().watchOnDevice();
            hideCompanionView();
        }

        @Override
        public void onRemoteAction(int action) {
            // Action 7 opens the remote keyboard for the connected box, if the box is known,
            // instead of being sent to the device. All other actions are forwarded as they are.
            switch (action) {
                case 7: {
                    RemoteDeviceModel device = IBoxProvider.Impl.get()
                            .getBoxById(ICompanionDeviceController.Impl.get().getConnectedDevice().getId());
                    if (device != null) {
                        RemoteKeyboardActivity.start(CompanionActivity.this, new RemoteKeyboardParams(device.getType(), "", false));
                    }

                    break;
                }
                default: {
                    ICompanionDeviceController.Impl.get().sendRemoteAction(action);

                    break;
                }
            }
        }

        @Override
        public void onShowed() {

        }

        @Override
        public void onTurnOffClicked() {
            // Disconnects without hiding the view here, unlike onColdStandbyDisconnected.
            ICompanionDeviceController.Impl.get().disconnect();
        }

        @Override
        public void onVolumeIconClicked(int deviceIdentifier) {
            volumeHelper.toggle(deviceIdentifier);
        }

        @Override
        public void onVolumeRewindedInto(int rewindingIdentifier) {
            volumeHelper.rewindTo(rewindingIdentifier);
        }

        @Override
        public void onVolumeRewinding(int rewindingIdentifier) {
            volumeHelper.rewinding(rewindingIdentifier);
        }
    };

    private final ParentalPinVerificationFragment.IPinVerificationListener pinVerificationListener = new ParentalPinVerificationFragment.IPinVerificationListener() {
        @Override
        public void onPinAction(PinVerificationModel model) {
            // PIN action 1 sends player action 0. Action 3 suspends the controller and shows the
            // locked dialog with the lock time, handing it this same listener. Any other action
            // only suspends.
            switch (model.getPinAction()) {
                case 1: {
                    ICompanionDeviceController.Impl.get().sendPlayerAction(0);
                    break;
                }
                case 3: {
                    ICompanionDeviceController.Impl.get().suspend();
                    DialogHelper.showPinLockedDialog(CompanionActivity.this, this, model.getLockTime());
                    break;
                }
                default: {
                    ICompanionDeviceController.Impl.get().suspend();
                    break;
                }
            }
        }
    };

    /**
     * Raw ISuccess, so data arrives as Object and is cast to Integer. For example, data 2 sends
     * player action 0, while null or any other value suspends the controller.
     */
    private final ISuccess<Integer> successListener = new ISuccess() {
        @Override
        public void success(Object data) {
            Integer autoDialAction = (Integer) data;
            if (autoDialAction != null
                    && autoDialAction == 2) {
                ICompanionDeviceController.Impl.get().sendPlayerAction(0);
            } else {
                ICompanionDeviceController.Impl.get().suspend();
            }
        }
    };
}
