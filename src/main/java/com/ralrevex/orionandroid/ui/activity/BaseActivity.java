/*
 * Serves as the shared base activity that ties each screen to app-wide services: outage and
 * reminder broadcasts, offline downloads, LDVR action results, virtual-profile changes, and a
 * companion (cast) device shown in a mini bar. onCreate forces the locale and orientation,
 * registers the reminder receiver and the box observer, and builds the LDVR notification
 * controller. onResume registers the outage, opt-in and offline receivers, subscribes the
 * listeners, fetches the companion controller and refreshes the mini bar; onPause removes most of
 * these subscriptions again. Companion player and session callbacks mostly forward to protected
 * hooks that subclasses may override and that update the mini bar only once it has been found. A
 * remote-control popup is built from the connected device or the box provider, and its click
 * handler finds devices through a map that the list builder fills.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrevex.horizon.ui.companion.IBaseCompanionDeviceListener;
import com.ralrevex.horizon.ui.companion.MiniCompanionDeviceView;
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView;
import com.ralrevex.horizon.ui.popup.v1.items.DevicesPopupItem;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomUIAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.companion.ICompanionActionsDetails;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.companion.ICompanionDevicePlayerListener;
import com.ralrevex.orionandroid.companion.ICompanionDeviceSessionListener;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxFilter;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxSorting;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.recordings.ldvr.ILdvrActionManager;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionActionsInitializer;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.legacy.IForceRefreshable;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeObserverSupport;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionError;
import com.ralrevex.orionandroid.model.recordings.ldvr.LdvrActionResult;
import com.ralrevex.orionandroid.network.outage.IOutage;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.notifications.common.INotificationManagerSupport;
import com.ralrevex.orionandroid.offline.DownloadErrorListener;
import com.ralrevex.orionandroid.offline.IDownloadErrorListener;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.offline.OfflineInsufficientStorageReceiver;
import com.ralrevex.orionandroid.player.InternalPlaybackException;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.programReminder.ProgramReminderHelper;
import com.ralrevex.orionandroid.remotecontrol.RemoteActivity;
import com.ralrevex.orionandroid.remotecontrol.keyboard.RemoteKeyboardActivity;
import com.ralrevex.orionandroid.remotecontrol.keyboard.RemoteKeyboardParams;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.notification.BaseActivityNotifications;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.base.interfaces.IOnBackPressedListener;
import com.ralrevex.orionandroid.ui.base.utils.CqConfigurationsManager;
import com.ralrevex.orionandroid.ui.landing.generic.LaneFragment;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.myvideos.offline.download.IDownloadBarController;
import com.ralrevex.orionandroid.ui.myvideos.recordings.LdvrNotificationController;
import com.ralrevex.orionandroid.ui.remotecontrol.help.ConnectivityHelpMessageDialog;
import com.ralrevex.orionandroid.ui.settings.CommonSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.OptedInNotificationsKt;
import com.ralrevex.orionandroid.ui.settings.PhoneSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.SettingsItem;
import com.ralrevex.orionandroid.ui.settings.TabletSettingsFragment;
import com.ralrevex.orionandroid.ui.settings.country.LocaleHelper;
import com.ralrevex.orionandroid.ui.settings.pin.IShowPinDialog;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinHelper;
import com.ralrevex.orionandroid.ui.settings.pin.PinType;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerInterruptionModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener;
import com.ralrevex.ui.base.popup.HznPopupMenu;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

/**
 * Implements the LDVR action listener, the popup click listener, back-office and pin-dialog
 * interfaces itself, so registering this activity (for example with ILdvrActionManager) routes
 * those callbacks straight to the methods below.
 */
@SuppressLint("Registered")
public class BaseActivity extends LanguageChangeActivity implements ILdvrActionManager.ILdvrActionStateListener,
        IForceRefreshable, BackOfficeChangeListener, INotificationManagerSupport, IShowPinDialog,
        HznPopupOnItemClickListener<DevicesPopupItem> {

    /**
     * Koin Lazy holders are resolved only on the first getValue(). bulkListingManager2 and
     * errorCallHandler2 are handed to LocaleHelper.forceLocale still as Lazy, while cacheHelper2
     * is resolved at each such call.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final Lazy<IBulkListingManager> bulkListingManager2 = KoinJavaComponent.inject(IBulkListingManager.class);
    private final Lazy<ICacheHelper> cacheHelper2 = KoinJavaComponent.inject(ICacheHelper.class);
    private final Lazy<IDBFactoryReset> dbFactoryReset = KoinJavaComponent.inject(IDBFactoryReset.class);
    private final Lazy<IErrorCallHandler> errorCallHandler2 = KoinJavaComponent.inject(IErrorCallHandler.class);
    private final Lazy<IMyDevicesHelper> myDevicesHelper = KoinJavaComponent.inject(IMyDevicesHelper.class);

    /**
     * Maps popup item tags (device ids) to devices so onItemClick can find the device that was
     * tapped. getListForPopupMenu only adds or overwrites entries by id and nothing in this class
     * removes them, so devices from earlier popups stay in the map.
     */
    private final Map<String, RemoteDeviceModel> remoteDevicesById = new HashMap<>();
    /**
     * Subscribed to the active profile holder in onResume and unsubscribed in onPause, so profile
     * events reach the activity only while it is resumed.
     */
    private final IActiveVirtualProfileHolder.IActiveProfileUpdated profileListener = new ActiveProfileListener();

    /**
     * Registered in onResume as not exported and unregistered in onPause. It maps four outage
     * actions to handlers and ignores any other action. The check action asks for a throttled
     * outage check, and the close action forces the outage dialog shut.
     */
    private final BroadcastReceiver outageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.ralrevex.orionandroid.ACTION_CHECK_OUTAGE".equals(action)) {
                checkOutage(true);
            } else if ("com.ralrevex.orionandroid.ACTION_SHOW_OUTAGE_DIALOG".equals(action)) {
                onOutageActive();
            } else if ("com.ralrevex.orionandroid.ACTION_CLOSE_OUTAGE_DIALOG".equals(action)) {
                onOutageInactive(true);
            } else if ("com.ralrevex.orionandroid.ACTION_SHOW_MICROSERVICES_NOT_AVAILABLE_DIALOG".equals(action)) {
                onMicroServicesUnavailable();
            }
        }
    };

    /**
     * Local-broadcast receiver for "intent_sko_result". A missing extra reads as false, so it
     * shows the negative toast.
     */
    private final BroadcastReceiver optInResultReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            final boolean optInResult = intent.getBooleanExtra("extra_opt_in_result", false);
            OptedInNotificationsKt.showOptInResultToast(BaseActivity.this, optInResult);
        }
    };

    /**
     * Added to the companion controller in onResume and removed in onPause. Volume, padding and
     * position callbacks do nothing here, and most of the others forward to the protected
     * onCompanion… hooks so subclasses can change the behaviour.
     */
    private final ICompanionDevicePlayerListener companionPlayerListener = new ICompanionDevicePlayerListener() {
        @Override
        public void onPlayerVolumeUpdated() {
        }

        @Override
        public void onPlayerPaddingChanged(long paddingStartMillis, long paddingEndMillis) {
        }

        @Override
        public final void onPlayerInitialized() {
            onCompanionDevicePlayerReady();
        }

        @Override
        public void onPlayerWarning(String message) {
            BaseActivityNotifications.showPlayerWarningNotification(BaseActivity.this, message);
        }

        @Override
        public final void onPlayerBufferingStarted() {
            onCompanionDevicePlayerBufferingStarted();
        }

        @Override
        public final void onPlayerBufferingEnded() {
            onCompanionDevicePlayerBufferingEnded();
        }

        @Override
        public final void onPlayerAppActive(@Nullable final ICastPlayerAppsStateModel model) {
            onCompanionPlayerAppActive(model);
        }

        @Override
        public final void onPlayerAppInactive() {
            onCompanionPlayerAppInactive();
        }

        @Override
        public final void onUserInputNeeded(final int type) {
            onCompanionDeviceInputNeeded(type);
        }

        @Override
        public void onPlayerPositionChanged(final long currentTimeMillis, final long durationMillis,
                                            final long cursorTimeMillis, final long cursorPositionMillis) {

        }

        @Override
        public void onPlayerActionsUpdated(final ICompanionActionsDetails details) {
            onCompanionDeviceActionsUpdated(details);
        }

        @Override
        public void onPlayerStatusUpdated(final int status) {
            onCompanionPlayerStatusUpdated(status);
        }

        @Override
        public void onPlayerDetailsUpdated(final CompanionPlayerMetadata playerMetadata) {
            onCompanionDeviceDetailsUpdated(playerMetadata);
        }

        // This overload takes a device model rather than player metadata and updates the mini bar
        // directly, without a hook and without moving to the UI thread.
        @Override
        public void onPlayerDetailsUpdated(final ICompanionDeviceModel deviceModel) {
            if (miniCompanionView == null) {
                return;
            }

            miniCompanionView.onCastDeviceDetailsUpdated(deviceModel);
        }

        // Chooses a handler by interruption reason. Reasons 2, 3 and 4 go to the matching
        // device-unregistered handler with boxSuccessCallback as the follow-up. Reason 1 starts
        // adult verification, whose result arrives in pinVerificationListener. Reason 0 shows the
        // model's message in an error dialog. Any other reason is ignored.
        @Override
        public void onPlayerInterrupted(final ICastPlayerInterruptionModel model) {
            final int reason = model.getReason();
            switch (reason) {
                case 2:
                    myDevicesHelper.getValue().handleDeviceUnregistered(BaseActivity.this,
                            boxSuccessCallback, false);
                    break;
                case 3:
                    myDevicesHelper.getValue().handleDeviceUnregisteredActionLimitReached(BaseActivity.this,
                            boxSuccessCallback);
                    break;
                case 4:
                    myDevicesHelper.getValue().handleDeviceUnregisteredDeviceLimitReached(BaseActivity.this,
                            boxSuccessCallback, false);
                    break;
                case 1:
                    PinHelper.handleAdultVerification(BaseActivity.this, pinVerificationListener);
                    break;
                case 0:
                    DialogHelper.showCompanionErrorDialog(BaseActivity.this, model.getMessage(), null);
                    break;
                default:
                    break;
            }
        }
    };

    private final ICompanionDeviceSessionListener companionSessionListener = new ICompanionDeviceSessionListener() {
        // Shared by onDisconnected and by the click on the error dialog, so both paths run the
        // same disconnect hook.
        private void handleDisconnected(ICompanionDeviceModel deviceModel) {
            onCompanionDeviceDisconnected(deviceModel);
        }

        @Override
        public final void onConnected(ICompanionDeviceModel casDevice) {
            onCompanionDeviceConnected(casDevice);
        }

        @Override
        public final void onConnectionFailed(final ICompanionDeviceModel casDevice, final int errorCode) {
            // Visibility is read before onCompanionDeviceConnectionFailed runs, because that base
            // hook makes the bar invisible and a later read would always give false.
            final boolean miniBarVisible = miniCompanionView != null
                    && miniCompanionView.getVisibility() == View.VISIBLE;
            onCompanionDeviceConnectionFailed(casDevice, errorCode);
            // Example: errorCode 2005 with the bar showing gives the "oops on TV" dialog, and its
            // button runs the disconnect handling. Code 2005 with the bar hidden, or any other
            // code such as 1234, gives the generic message with "1234" put into it and no click
            // action.
            if (errorCode == 2005 && miniBarVisible) {
                DialogHelper.showCompanionErrorDialog(BaseActivity.this,
                        getString(R.string.CHROMECAST_ERROR_OOPS_ON_TV), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleDisconnected(casDevice);
                            }
                        });
            } else {
                DialogHelper.showCompanionErrorDialog(BaseActivity.this,
                        getString(R.string.COMPANION_DEVICE_CHROMECAST_ERROR_MESSAGE_WITH_CODE, String.valueOf(errorCode)), null);
            }
        }

        @Override
        public final void onDisconnected(ICompanionDeviceModel companionDevice) {
            handleDisconnected(companionDevice);
        }

        @Override
        public final void onConnecting(ICompanionDeviceModel companionDevice) {
            onCompanionDeviceConnecting(companionDevice);
        }
    };

    /**
     * Local-broadcast receiver for the reminder action. It is registered through
     * registerReminderReceiver in both onCreate and onResume, and removed in onPause.
     */
    private final BroadcastReceiver reminderReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if ("com.ralrevex.vtr.ACTION_SHOW_REMINDER".equals(intent.getAction())) {
                ProgramReminderHelper.showDialog(intent, BaseActivity.this);
            }
        }
    };

    /**
     * Handles the result of adult or parental verification started for a companion interruption.
     * Pin action 1 sends player action 0 to the device. Every other action suspends the
     * controller, and action 3 also shows the locked dialog with the model's lock time, passing
     * this listener on so a later result comes back here.
     */
    private final ParentalPinVerificationFragment.IPinVerificationListener pinVerificationListener =
            new ParentalPinVerificationFragment.IPinVerificationListener() {
                @Override
                public void onPinAction(final PinVerificationModel model) {
                    final int action = model.getPinAction();
                    if (action == 1) {
                        companionController.sendPlayerAction(0);
                    } else {
                        companionController.suspend();
                        if (action == 3) {
                            DialogHelper.showPinLockedDialog(BaseActivity.this, this,
                                    model.getLockTime());
                        }
                    }
                }
            };
    /**
     * Follow-up for the device-unregistered handlers. Only forceReason 2 sends player action 0,
     * and null or any other value suspends the controller. Checking for null first keeps the
     * unboxing of a null Integer from throwing.
     */
    private final ISuccess<Integer> boxSuccessCallback = new ISuccess<Integer>() {
        @Override
        public final void success(final Integer forceReason) {
            if (forceReason != null && forceReason == 2) {
                companionController.sendPlayerAction(0);
            } else {
                companionController.suspend();
            }
        }
    };
    /**
     * Created in onRemoteControlButtonClicked and dismissed in onItemClick, so a click can only
     * arrive after the button has built it.
     */
    private HznPopupMenu popupMenu;
    /**
     * Created lazily by getNotificationManager and cleared in onDestroy.
     */
    private INotificationManager notificationManager;
    private BoxesChangeObserver boxesObserver;
    private IDownloadErrorListener downloadErrorListener;
    private MiniCompanionDeviceView miniCompanionView;
    /**
     * Null until onResume assigns it. Code that reads it, including the popup list, item clicks,
     * pin and box callbacks and updateMinicompanionBar, depends on onResume having run first.
     */
    private ICompanionDeviceController companionController;
    private LdvrNotificationController ldvrNotificationController;
    private BackOfficeObserverSupport backOfficeObserver;

    /**
     * Built on the first resume with offline viewing enabled, then kept and registered again on
     * each later resume.
     */
    private BroadcastReceiver offlineStorageReceiver;
    /**
     * Set by showOutageDialog and closed by onOutageInactive(true).
     */
    private ICustomAlertDialog outageDialog;

    /**
     * Unregisters before registering, so the call in onCreate followed by the one in onResume
     * leaves the receiver registered just once.
     */
    private void registerReminderReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrevex.vtr.ACTION_SHOW_REMINDER");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reminderReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(reminderReceiver, filter);
    }

    @Override
    public void showAdultPinDialog(final ParentalPinVerificationFragment.IPinVerificationListener listener) {
        PinHelper.showPinDialog(this, listener, PinType.ADULT);
    }

    @Override
    public void showParentalPinDialog(final ParentalPinVerificationFragment.IPinVerificationListener listener) {
        PinHelper.showPinDialog(this, listener, PinType.PARENTAL);
    }

    /**
     * Builds a dialog whose only button dismisses it. It is reached when the active profile is
     * deleted, or when a player result carries code 50001.
     */
    private void showProfileDeletedDialog() {
        final IDialogManager manager = IDialogManager.Impl.get();
        final ICustomAlertDialog customDialog = ICustomUIAlertDialog.Impl.newInstance(this);
        customDialog.setTitleText(R.string.VP_PROFILE_WAS_DELETED_ON_OTHER_DEVICE_TITLE);
        customDialog.setMessage(R.string.VP_PROFILE_WAS_DELETED_ON_OTHER_DEVICE_MESSAGE);
        customDialog.setNegativeButton(R.string.ACCESSIBILITY_DISMISS_BUTTON, null);
        manager.showAlertDialog(customDialog);
    }

    /**
     * Forwards withThrottle to the outage service. An active outage shows the dialog, and an
     * inactive one calls onOutageInactive(false), which does nothing in this class because only a
     * forced call closes the dialog.
     */
    protected void checkOutage(boolean withThrottle) {
        IOutage.Impl.get().checkOutage(withThrottle, new IOutage.ISuccessOutageCallback() {
            @Override
            public void onActive() {
                onOutageActive();
            }

            @Override
            public void onInactive() {
                onOutageInactive(false);
            }
        });
    }

    /**
     * Only fragments held directly by this activity's fragment manager are refreshed; child
     * fragments are not reached unless their parents pass the call on.
     */
    @Override
    public void forceRefresh() {
        for (Object fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IForceRefreshable) {
                ((IForceRefreshable) fragment).forceRefresh();
            }
        }
    }

    /**
     * Builds (item, tag) pairs in one of two ways. With a connected "Mediabox" it gives a header
     * naming that device and a disconnect item tagged "action_disconnect". Otherwise it gives an
     * EOS section and an HZN section, each a title (tag null) and then one type-0 item per box
     * tagged with its id. Example: no connected Mediabox, no EOS boxes, and two HZN boxes with one
     * offline gives four pairs: title, two boxes, and "need help". Requires companionController to
     * be set by onResume.
     */
    protected List<Pair<DevicesPopupItem, String>> getListForPopupMenu() {
        final List<Pair<DevicesPopupItem, String>> pairs = new ArrayList<>();

        final ICompanionDeviceModel connectedDevice = companionController.getConnectedDevice();
        // A connected device of any other type falls through to the box lists.
        if (connectedDevice != null && connectedDevice.getDeviceType().equals("Mediabox")) {
            final DevicesPopupItem connectedTVDeviceItem =
                    new DevicesPopupItem(1, connectedDevice.getDeviceName(),
                            connectedDevice.getDeviceIcon(), true);
            final DevicesPopupItem disconnectDeviceItem = new DevicesPopupItem(3,
                    getResources().getString(R.string.COMPANION_DEVICE_BOX_DISCONNECT),
                    0, false);
            final String id = connectedDevice.getId();
            pairs.add(new Pair<>(connectedTVDeviceItem, id));
            pairs.add(new Pair<>(disconnectDeviceItem, "action_disconnect"));
            // Records the connected device so the tag can be looked up later. The model is built
            // with type "Mediabox", an empty string field and the flag true.
            remoteDevicesById.put(id, new RemoteDeviceModel(id, "Mediabox",
                    connectedDevice.getDeviceName(), "", true));
        } else {
            // Only unavailable HZN boxes set this; an unavailable EOS box never adds the help
            // item.
            boolean needHelp = false;
            final IBoxProvider provider = IBoxProvider.Impl.get();
            // Only boxes found by getBoxes(ALL, AVAILABILITY, ...) are listed, under a title that depends on
            // whether this is a PlayerActivity. If a provider has no boxes of either kind, the
            // list comes back empty.
            if (provider.hasBox(IBoxFilter.ALL, "EOS")) {
                final DevicesPopupItem title = new DevicesPopupItem(1,
                        getResources().getString(this instanceof PlayerActivity ?
                                R.string.PUSH_TO_TV_DIALOG_TITLE_WATCH_ON : R.string.CAST_DIALOG_CONNECT_TITLE), 0, false);
                pairs.add(new Pair<>(title, null));

                // Each item's enabled flag is taken from isAvailable, and onItemClick ignores
                // disabled items, so unavailable boxes are listed but cannot be chosen.
                for (RemoteDeviceModel remote : provider.getBoxes(IBoxFilter.ALL, IBoxSorting.AVAILABILITY, "EOS")) {
                    final DevicesPopupItem popupItem = new DevicesPopupItem(0,
                            remote.getName(), R.drawable.ic_general_remote_control_with_tint, remote.isAvailable());
                    pairs.add(new Pair<>(popupItem, remote.getId()));
                    remoteDevicesById.put(remote.getId(), remote);
                }
            }
            if (provider.hasBox(IBoxFilter.ALL, "HZN")) {
                final DevicesPopupItem title = new DevicesPopupItem(1, getResources().getString(
                        R.string.CAST_DIALOG_REMOTE_CONTROL_TITLE), 0, false);
                pairs.add(new Pair<>(title, null));

                for (RemoteDeviceModel remote : provider.getBoxes(IBoxFilter.ALL, IBoxSorting.AVAILABILITY, "HZN")) {
                    final DevicesPopupItem popupItem = new DevicesPopupItem(0,
                            remote.getName(), R.drawable.ic_general_remote_control_with_tint, remote.isAvailable());
                    pairs.add(new Pair<>(popupItem, remote.getId()));
                    remoteDevicesById.put(remote.getId(), remote);
                    if (!remote.isAvailable()) {
                        needHelp = true;
                    }
                }

                // The help item comes last, after every HZN box, and is tagged "action_help" for
                // onItemClick.
                if (needHelp) {
                    final DevicesPopupItem needHelpItem = new DevicesPopupItem(3,
                            getResources().getString(R.string.CAST_DIALOG_REMOTE_CONTROL_NEED_HELP), 0, true);
                    pairs.add(new Pair<>(needHelpItem, "action_help"));
                }
            }
        }

        return pairs;
    }

    @Override
    public INotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = INotificationManager.Impl.create(this);
            getLifecycle().addObserver(notificationManager);
        }
        return notificationManager;
    }

    /**
     * Does nothing when the layout has no mini bar or updateMinicompanionBar has not found it yet.
     */
    protected void hideMinicompanionBar() {
        if (miniCompanionView == null) {
            return;
        }

        miniCompanionView.makeInvisible();
    }

    public boolean isBackOfficeChanged() {
        // backOfficeObserver is created in onCreate, so this must not be called before onCreate.
        return backOfficeObserver.isBackOfficeChanged();
    }

    protected boolean isLarge() {
        return HorizonConfig.getInstance().isLarge();
    }

    /**
     * Subclasses return false to stop onItemClick from opening CompanionActivity right after
     * connecting.
     */
    public boolean isNeedShowCompanionOnConnect() {
        return true;
    }

    protected boolean isNeedToShowRemoteControlButton() {
        // The button is shown only when at least one EOS or HZN box exists, the network is
        // connected and the user is logged in; all three must hold.
        final IBoxProvider provider = IBoxProvider.Impl.get();
        final boolean hasEosBoxes = provider.hasBox(IBoxFilter.ALL, "EOS");
        final boolean hasHznBoxes = provider.hasBox(IBoxFilter.ALL, "HZN");

        return (hasEosBoxes || hasHznBoxes) && NetworkTypeUtils.isConnected(this) && HorizonConfig.getInstance().isLoggedIn();
    }

    /**
     * Two result paths. A player result that is not RESULT_OK and carries data is checked for a
     * PlaybackException with code 50001, the same code ActiveProfileListener uses when it closes a
     * PlayerActivity, and that case shows the profile-deleted dialog. Request 21 is passed on to a
     * fragment unless this activity implements ILoginRelatedBehaviour.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PlayerNavigator.REQUEST_CODE_PLAYER && resultCode != RESULT_OK && data != null) {
            final PlaybackException exception = (PlaybackException) data.getSerializableExtra("EXCEPTION");
            if (exception != null && exception.getCode() == 50001) {
                showProfileDeletedDialog();
            }
        } else if (requestCode == 21 && !(this instanceof ILoginRelatedBehaviour)) {
            // The operator's sign-in page (Login.REQUEST_SSO_LOGIN) was opened for the login dialog over this screen
            // (LoginHelper.showLoginView), which goes on with it; the sign-in page hands it to its own form.
            Fragment dialog = getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialog == null) {
                // or for the page's own form (the tablet settings' login), which its page hands on
                dialog = getSupportFragmentManager().findFragmentById(R.id.content);
            }
            // If neither the "dialog" tag nor the content container finds a fragment, the result
            // is dropped.
            if (dialog != null) {
                dialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackOfficeChanged() {
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (!(fragment instanceof IOnBackPressedListener) ||
                !(((IOnBackPressedListener) fragment).onBackButtonPressed())) {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the UI thread, directly if already there and posted otherwise, and rebuilds the
     * bar's "more actions" view from the details.
     */
    protected void onCompanionDeviceActionsUpdated(final ICompanionActionsDetails details) {
        if (miniCompanionView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                final CompanionActionsInitializer actionsInitializer = new CompanionActionsInitializer(details);
                actionsInitializer.initializeView(BaseActivity.this, miniCompanionView.getMoreActionsView());
            }
        });
    }

    protected void onCompanionDeviceConnected(final ICompanionDeviceModel deviceModel) {
        // The two model-editor events are sent before the null check, so they fire even on screens
        // without a mini bar.
        final IModelEditor editor = IModelEditor.Impl.get();
        editor.onActionEvent("ACTION_UPDATE_ACTIONS");
        editor.onActionEvent("ACTION_UPDATE_EPISODES");

        if (miniCompanionView == null) {
            return;
        }

        if (deviceModel != null) {
            miniCompanionView.onCastDeviceDetailsUpdated(deviceModel);
        }
    }

    protected void onCompanionDeviceConnecting(final ICompanionDeviceModel deviceModel) {
        // Only a non-null model updates the bar; a null model is ignored.
        if (miniCompanionView == null) {
            return;
        }

        if (deviceModel != null) {
            miniCompanionView.onCastDeviceDetailsUpdated(deviceModel);
        }
    }

    /**
     * The base version hides the bar after marking the failure. casDevice and errorCode are unused
     * here but remain available to overrides.
     */
    protected void onCompanionDeviceConnectionFailed(final ICompanionDeviceModel casDevice, final int errorCode) {
        if (miniCompanionView == null) {
            return;
        }

        miniCompanionView.onConnectionFailed();
        miniCompanionView.makeInvisible();
    }

    /**
     * Player metadata can arrive off the UI thread, so the update is posted through runOnUiThread.
     */
    protected void onCompanionDeviceDetailsUpdated(final CompanionPlayerMetadata playerMetadata) {
        if (miniCompanionView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                miniCompanionView.onCastPlayerDetailsUpdated(playerMetadata);
            }
        });
    }

    protected void onCompanionDeviceDisconnected(final ICompanionDeviceModel deviceModel) {
        // Sends the same editor events as a connect, then hides the bar if it exists.
        final IModelEditor editor = IModelEditor.Impl.get();
        editor.onActionEvent("ACTION_UPDATE_ACTIONS");
        editor.onActionEvent("ACTION_UPDATE_EPISODES");

        if (miniCompanionView == null) {
            return;
        }

        miniCompanionView.makeInvisible();
    }

    /**
     * Only input type 1 is handled. It opens the remote keyboard for the box whose id matches the
     * connected device, and does nothing if the provider has no such box.
     */
    protected void onCompanionDeviceInputNeeded(final int type) {
        if (type == 1) {
            final RemoteDeviceModel box = IBoxProvider.Impl.get().getBoxById(companionController.getConnectedDevice().getId());
            if (box != null) {
                RemoteKeyboardActivity.start(this, new RemoteKeyboardParams(box.getType(), "", false));
            }
        }
    }

    /**
     * Buffering updates are posted through runOnUiThread, like the other bar updates.
     */
    protected void onCompanionDevicePlayerBufferingEnded() {
        if (miniCompanionView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                miniCompanionView.onCastPlayerBufferingEnded();
            }
        });
    }

    protected void onCompanionDevicePlayerBufferingStarted() {
        if (miniCompanionView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                miniCompanionView.onCastPlayerBufferingStarted();
            }
        });
    }

    /**
     * CompanionActivity starts only when a mini bar exists. On a screen without one, a ready
     * player opens nothing.
     */
    protected void onCompanionDevicePlayerReady() {
        if (miniCompanionView == null) {
            return;
        }

        miniCompanionView.makeVisible();
        CompanionActivity.start(this);
    }

    /**
     * Passes the app state, possibly null, straight to the bar.
     */
    protected void onCompanionPlayerAppActive(@Nullable final ICastPlayerAppsStateModel appStateModel) {
        if (miniCompanionView == null) {
            return;
        }

        miniCompanionView.onCastPlayerAppActive(appStateModel);
    }

    protected void onCompanionPlayerAppInactive() {
        if (miniCompanionView == null) {
            return;
        }

        miniCompanionView.onCastPlayerAppInactive();
    }

    /**
     * The status type is passed unchanged to the bar on the UI thread.
     */
    protected void onCompanionPlayerStatusUpdated(final int statusType) {
        if (miniCompanionView == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                miniCompanionView.onCastPlayerStatusUpdated(statusType);
            }
        });
    }

    /**
     * Applies the same forced locale as onCreate again after each configuration change.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.forceLocale(this, bulkListingManager2, errorCallHandler2, cacheHelper2.getValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boxesObserver = new BoxesChangeObserver();
        ILgiTracker.Impl.get().getConfiguration().setContext(getApplicationContext());
        LocaleHelper.forceLocale(this, bulkListingManager2, errorCallHandler2, cacheHelper2.getValue());
        setupOrientation();
        super.onCreate(savedInstanceState);
        registerReminderReceiver();
        SystemUIUtils.initializeDefaultStatusBarColor(ContextCompat.getColor(this, R.color.Darkness));
        // The observer added here is removed in onDestroy.
        IBoxProvider.Impl.get().addObserver(boxesObserver);

        // getNotificationManager creates the manager here if needed, so the LDVR controller always
        // gets a non-null one.
        ldvrNotificationController = new LdvrNotificationController(getNotificationManager());
        backOfficeObserver = new BackOfficeObserverSupport(this, getLifecycle(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.clearDialogStatuses();
        ProgramReminderHelper.hideReminderDialog();
        CurrentPage.get().trackPreviousPage();
        final IBoxProvider provider = IBoxProvider.Impl.get();
        if (boxesObserver != null) {
            provider.removeObserver(boxesObserver);
        }
        // Dropping the reference means a later getNotificationManager call builds and registers a
        // fresh manager.
        notificationManager = null;
    }

    @Override
    public void onError(@NotNull LdvrActionError error) {
        ldvrNotificationController.showErrorMessage(error, this);
    }

    @Override
    public void onItemClick(final DevicesPopupItem item, final String tag) {
        if ("action_help".equals(tag)) {
            IDialogManager.Impl.get().showDialog(0, getSupportFragmentManager(), null, new IMakeNewDialogFragment() {
                @Override
                public DialogFragment makeNewInstance(Bundle args) {
                    return new ConnectivityHelpMessageDialog();
                }
            });
        } else if ("action_disconnect".equals(tag)) {
            DialogHelper.showCompanionDisconnectConfirmationDialog(this,
                    companionController.getConnectedDevice().getDeviceName(),
                    new DialogHelper.IDialogClickListener() {
                        @Override
                        public void onNegativeClick() {
                            companionController.disconnect();
                        }

                        @Override
                        public void onPositiveClick() {
                            companionController.watchOnDevice();
                        }
                    });
        } else {
            if (item.getType() != 0 || !item.isEnabled()) {
                return;
            }
            final RemoteDeviceModel remoteDeviceModel = remoteDevicesById.get(tag);
            // The device type string is compared with the enum name. HZN boxes open the
            // remote-control screen, and any other type is connected through the companion
            // controller.
            if (remoteDeviceModel.getType().equals(BoxType.HZN.name())) {
                RemoteActivity.start(this, remoteDeviceModel);
            } else {
                companionController.connect(remoteDeviceModel.getId(), remoteDeviceModel.getType());
                // CompanionActivity opens only if the controller already reports a connection
                // right after connect() returns and the subclass allows it.
                if (companionController.isConnected() && isNeedShowCompanionOnConnect()) {
                    CompanionActivity.start(this);
                }
            }
        }
        popupMenu.dismiss();
    }

    /**
     * Shows a dialog that cannot be cancelled and whose OK button restarts the app with a cleared
     * stack, resetting the database, cache and active profile. The dialog is not shown if the
     * activity is finishing.
     */
    protected void onMicroServicesUnavailable() {
        final IDialogManager manager = IDialogManager.Impl.get();
        final ICustomAlertDialog customDialog = manager.getCustomAlertDialog(this);
        customDialog.setPositiveButton(R.string.BUTTON_OK, new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                LoginHelper.restartAppClearStack(BaseActivity.this, true,
                        dbFactoryReset, cacheHelper2.getValue(), activeProfileHolder.getValue());
            }
        });
        customDialog.setCancelableDialog(false);
        customDialog.setTitleText(R.string.GENERAL_NO_SERVICE_HEADER);
        customDialog.setMessage(getString(R.string.GENERAL_NO_SERVICE_ERROR));
        if (!isFinishing()) {
            manager.showAlertDialog(customDialog);
        }
    }

    /**
     * Subclasses may override this to react to an outage in some other way; here it only shows the
     * dialog.
     */
    protected void onOutageActive() {
        showOutageDialog();
    }

    /**
     * Only a forced call closes a dialog that is still showing. A non-forced call, from
     * checkOutage or from the dialog's close callback, does nothing here unless a subclass
     * overrides it.
     */
    protected void onOutageInactive(final boolean force) {
        if (force) {
            if (outageDialog != null && outageDialog.isShowingDialog()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        outageDialog.cancelDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        companionController.removePlayerSubscriber(companionPlayerListener);
        companionController.removeSessionListener(companionSessionListener);
        // Exceptions from unregistering are caught so the steps that follow in onPause still run.
        // If one unregister throws, the later ones inside this block are skipped.
        try {
            unregisterReceiver(outageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reminderReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(optInResultReceiver);

            if (offlineStorageReceiver != null) {
                unregisterReceiver(offlineStorageReceiver);
            }
        } catch (Exception t) {
            getClass().getName();
        }
        // Mirrors the offline part of onResume. The download listener is unsubscribed only if it
        // was ever created and an asset provider exists.
        if (HorizonConfig.getInstance().isOfflineViewingEnabled()) {
            final IOfflineManager offlineManager = IOfflineManager.Impl.get();
            final IOfflineAssetProvider assetProvider = offlineManager.getAssetProvider();
            if (assetProvider != null) {
                if (downloadErrorListener != null) {
                    assetProvider.unSubscribeDownloadListener(downloadErrorListener);
                }
            }
            offlineManager.onPause();
        }
        // Removed under the same permission check used when it was added in onResume.
        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            ILdvrActionManager.Impl.get().removeListener(this);
        }
        ILgiTracker.Impl.get().stopCollectLifecycleData();
        // Profile events stop reaching this activity and update processing is paused until
        // onResume resumes both.
        activeProfileHolder.getValue().unsubscribe(profileListener);
        activeProfileHolder.getValue().pauseProfileUpdateProcessing();
    }

    @Override
    public void onPendingStateChanged(@NotNull String pendingId, boolean isSaveChanged) {
        // no-op
    }

    /**
     * Rebuilds the popup list on every click, so the entries reflect the devices and connection at
     * that moment. The menu appears at the anchor's bottom edge: an anchor with top 20 and height
     * 48 gives a y offset of 68.
     */
    protected void onRemoteControlButtonClicked(View anchor) {
        HznPopupListView<DevicesPopupItem> popupView = new HznPopupListView<>(this);
        popupView.setItems(getListForPopupMenu(), 3);
        popupView.setSelected(-1);
        popupView.setOnItemClickListener(this);
        popupMenu = new HznPopupMenu(this, popupView);
        popupMenu.show(anchor, 0, anchor.getTop() + anchor.getHeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        final HorizonConfig config = HorizonConfig.getInstance();
        if (!config.isDebug()) {
            ILgiTracker.Impl.get().startCollectLifecycleData(this);
        }
        // The CQ layouts are loaded only when the app has just been restored and the first
        // configuration is in use. The flag is then cleared, so later resumes skip the load until
        // something sets it again.
        if (config.isReadyForActionAfterRestoring() && config.isFirstConfigUsed()) {
            CqConfigurationsManager.loadCq5WithLayoutsCq(this);
        }
        config.setReadyForActionAfterRestoring(false);
        invalidateOptionsMenu();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrevex.orionandroid.ACTION_SHOW_OUTAGE_DIALOG");
        filter.addAction("com.ralrevex.orionandroid.ACTION_CHECK_OUTAGE");
        filter.addAction("com.ralrevex.orionandroid.ACTION_CLOSE_OUTAGE_DIALOG");
        filter.addAction("com.ralrevex.orionandroid.ACTION_SHOW_MICROSERVICES_NOT_AVAILABLE_DIALOG");
        // Marked not exported so only broadcasts from inside the app reach the outage receiver.
        registerReceiver(outageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        registerReminderReceiver();

        filter = new IntentFilter();
        filter.addAction("intent_sko_result");
        LocalBroadcastManager.getInstance(this).registerReceiver(optInResultReceiver, filter);

        if (IPermissionManager.Impl.get().hasPermissions("ldvr")) {
            ILdvrActionManager.Impl.get().addListener(this);
        }
        if (config.isOfflineViewingEnabled()) {
            // The offline receiver and the download listener are created once and reused on later
            // resumes; only their registration is repeated.
            if (offlineStorageReceiver == null) {
                offlineStorageReceiver = new OfflineInsufficientStorageReceiver(this);
            }
            registerReceiver(offlineStorageReceiver, OfflineInsufficientStorageReceiver.buildFilter());
            final IOfflineManager offlineManager = IOfflineManager.Impl.get();
            offlineManager.onResume();
            final IOfflineAssetProvider assetProvider = offlineManager.getAssetProvider();
            if (assetProvider != null) {
                if (downloadErrorListener == null) {
                    downloadErrorListener = new DownloadErrorListener(this);
                }
                assetProvider.subscribeDownloadErrorListener(downloadErrorListener);
            }
            IDownloadBarController.Impl.get().onResume();
        }

        activeProfileHolder.getValue().subscribe(profileListener);
        activeProfileHolder.getValue().resumeProfileUpdateProcessing();

        // Fetched again on every resume and subscribed before updateMinicompanionBar asks it for
        // the connected device and status.
        companionController = ICompanionDeviceController.Impl.get();
        companionController.addPlayerSubscriber(companionPlayerListener);
        companionController.addSessionSubscriber(companionSessionListener);
        updateMinicompanionBar();
    }

    @Override
    public void onSuccess(@NotNull LdvrActionResult result) {
        ldvrNotificationController.showResultMessage(result, this);
    }

    protected void setupOrientation() {
        // Called from onCreate before super.onCreate, so overrides must not rely on the activity's
        // creation being complete.
        HorizonConfig.getInstance().setupOrientation(this);
    }

    /**
     * The dialog is created on the UI thread and stored for onOutageInactive. When it closes,
     * test-lab or pre-production configurations call onOutageInactive(false) and keep the
     * activity, and every other configuration finishes it.
     */
    public void showOutageDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                outageDialog = DialogHelper.showOutageDialog(BaseActivity.this, new DialogHelper.IDialogClosed() {
                    @Override
                    public void onDialogClosed() {
                        final IConfiguration configuration = IConfiguration.Impl.get();
                        if (configuration.isTestLab() || configuration.isPreProduction()) {
                            onOutageInactive(false);
                        } else {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Large screens get the tablet fragment, which receives addBackStack. The phone fragment does
     * not take the flag, and both are added to the content container with a back-stack tag.
     */
    public void showSettingsFragment(SettingsItem item, boolean addBackStack) {
        final CommonSettingsFragment fragment = HorizonConfig.getInstance().isLarge() ? TabletSettingsFragment.newInstance(item, addBackStack)
                : PhoneSettingsFragment.newInstance(item);
        FragmentManagerExtension.addFragmentWithBackStackTag(getSupportFragmentManager(), R.id.content, fragment, null);
    }

    protected void updateMinicompanionBar() {
        // The view is looked up and its listeners attached only once; later calls reuse it.
        // Without R.id.mini_companion in the layout, the method returns before touching the
        // controller.
        if (miniCompanionView == null) {
            miniCompanionView = findViewById(R.id.mini_companion);
            if (miniCompanionView == null) {
                return;
            }

            miniCompanionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    CompanionActivity.start(BaseActivity.this);
                }
            });
            // Buttons in the bar send remote and player actions through companionController, which
            // onResume has set by the time the bar can be tapped.
            miniCompanionView.setEventListener(new IBaseCompanionDeviceListener() {
                @Override
                public final void onRemoteAction(final int action) {
                    companionController.sendRemoteAction(action);
                }

                @Override
                public final void onPlayerAction(final int action) {
                    companionController.sendPlayerAction(action);
                }
            });
        }

        final ICompanionDeviceModel connectedDevice = companionController.getConnectedDevice();
        // The bar is shown only when a device is connected and playing. The status request at the
        // end runs in both cases, so fresh status comes back through the player listener.
        if (connectedDevice != null && companionController.isPlaying()) {
            miniCompanionView.makeVisible();
            miniCompanionView.onCastDeviceDetailsUpdated(connectedDevice);
        } else {
            miniCompanionView.makeInvisible();
        }
        companionController.requestActualPlayerStatus();
    }

    /**
     * Runs when the box provider reports a change. It refreshes the options menu, and if the
     * remote fragment's selected box is no longer among the available HZN boxes, it pops the back
     * stack. The contains check relies on RemoteDeviceModel equality.
     */
    final class BoxesChangeObserver implements ISuccess<Void> {

        @Override
        public final void success(final Void box) {
            invalidateOptionsMenu();
            final Fragment remoteFragment = getSupportFragmentManager().
                    findFragmentByTag(getResources().getString(R.string.REMOTE_REMOTE));
            if (remoteFragment != null) {
                Bundle args = remoteFragment.getArguments();
                if (args != null && args.containsKey("SELECTED_BOX")) {
                    final RemoteDeviceModel selectedBox = (RemoteDeviceModel) args.get("SELECTED_BOX");
                    if (!IBoxProvider.Impl.get().getBoxes(IBoxFilter.AVAILABLE, IBoxSorting.NONE, "HZN").contains(selectedBox)) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    /**
     * Reacts to active-profile events; it only reaches the activity between onResume and onPause.
     */
    final class ActiveProfileListener extends EmptyActiveProfileUpdatedListener {

        @Override
        public final void onActiveProfileDeleted(final IVirtualProfilesModel profile) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (BaseActivity.this instanceof PlayerActivity) {
                        ((PlayerActivity) BaseActivity.this).close(new InternalPlaybackException(50001));
                    } else {
                        showProfileDeletedDialog();
                    }
                }
            });
        }

        @Override
        public final void onProfileUpdated(@Nullable final IVirtualProfilesModel profile) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    final String defaultAppLanguage = HorizonConfig.getInstance().getCQ5Language();
                    if (profile != null && profile.getProfileSettings() != null
                            && !defaultAppLanguage.equalsIgnoreCase(profile.getProfileSettings().getAppLanguage())) {
                        BaseActivityNotifications.showProfileChangedNotification(BaseActivity.this);
                    }
                }
            });
        }

        @Override
        public final void onProfileChanged(@Nullable final IVirtualProfilesModel profile) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Only a LaneFragment in the content container, or in the tabs of the page there
                    // (a PageFragment's children), has its "my_most_watched" lane refreshed when the
                    // profile changes.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                    // With no fragment in the content container this becomes a list holding null,
                    // which fails the LaneFragment test, so nothing is refreshed.
                    List<Fragment> fragments = fragment instanceof PageFragment
                            ? fragment.getChildFragmentManager().getFragments() : Collections.singletonList(fragment);
                    for (Fragment lanes : fragments) {
                        if (lanes instanceof LaneFragment) {
                            ((LaneFragment) lanes).updateLane("my_most_watched");
                        }
                    }
                }
            });
        }
    }
}
