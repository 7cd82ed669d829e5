/*
 * Registers, replaces and deletes this device in a server-side device list, and shows the dialogs
 * used when playback is refused because the device is unregistered or a limit is reached.
 * Register, replace and delete build a JSON description of the current device (from
 * getCurrentDevice) and send it as a POST, PUT or DELETE through DataSourceService, with the
 * outcome going to the caller's StatusResultReceiver. loadDevices fetches the device status, reads
 * the stored rows on a worker thread and posts a DevicesInfo back through a Handler; two of the
 * limit handlers build their dialogs from that result. A set of dialog ordinals, shared by the
 * handle methods, suppresses a second dialog of the same kind until deleteDialog clears its mark.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.ContentUtils;

import com.ralrevex.horizon.ui.anim.SlidingAnimationSupport;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IRegistrationDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.mydevicehelper.Dialog;
import com.ralrevex.orionandroid.model.mydevicehelper.IDevice;
import com.ralrevex.orionandroid.model.mydevicehelper.IMyDevicesInfo;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.player.XDeviceIdHelper;
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.model.MyDeviceDetails;
import com.ralrevex.orionandroid.xcore.impl.model.MyDevices;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Holds per-instance state in shownDialogs, so dialog suppression only works when callers share
 * one instance.
 */
public final class MyDevicesHelper implements IMyDevicesHelper {
    /**
     * Returned as is by getDeviceNameMaxLength; nothing in this class enforces it on names passed
     * to register or replace.
     */
    private final int deviceNameMaxLength = 30;
    private final int deviceNameMinLength = 3;
    /**
     * Stores Dialog enum ordinals rather than the constants. A kind counts as showing from
     * markDialogShown until deleteDialog removes it.
     */
    private final Collection<Integer> shownDialogs = new HashSet<>(3);

    /**
     * The second argument goes on to getCurrentDevice as forLocalPlayer. It only chooses which
     * device id is sent; the device class comes from HorizonConfig.
     */
    private String getCurrentDeviceJson(String customName, boolean isTablet) {
        return JsonHelper.objectToJsonString(getCurrentDevice(customName, isTablet));
    }

    /**
     * Adding an ordinal that is already present does nothing. One deleteDialog call therefore
     * always clears the mark, however many times it was set.
     */
    private void markDialogShown(Dialog dialog) {
        shownDialogs.add(dialog.ordinal());
    }

    private boolean isDialogShown(Dialog dialog) {
        return shownDialogs.contains(dialog.ordinal());
    }

    /**
     * The device id is put into the action URL, and the request has no body. Force-update and
     * non-cacheable make each call reach the network rather than reuse a stored response.
     */
    @Override
    public void deleteDevice(Context context, String deviceId, StatusResultReceiver onDeleteDevice) {
        DeleteDataSourceRequest deleteDeviceRequest = new DeleteDataSourceRequest(Api.MyDevices.getMyDevicesActionUrl(deviceId));
        deleteDeviceRequest.setForceUpdateData(true);
        deleteDeviceRequest.setCacheable(false);
        DataSourceService.execute(context, deleteDeviceRequest, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", onDeleteDevice);
    }

    /**
     * Removing an ordinal that was never marked is a no-op. Callers use this to allow the dialog
     * to be shown again.
     */
    @Override
    public void deleteDialog(Dialog dialog) {
        shownDialogs.remove(dialog.ordinal());
    }

    /**
     * When ignoreChromeCast is false and a Chromecast session is active, the name of the connected
     * receiver is returned instead of this handset's name.
     */
    @Override
    public String getActiveDeviceName(boolean ignoreChromeCast) {
        if (!ignoreChromeCast && VersionUtils.isChromeCastEnabled() && ChromeCastUtils.isChromeCastActive()) {
            return IChromeCastController.Impl.get().getConnectedDevice().getName();
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-insensitive check avoids repeating the maker. Manufacturer "abc" with model
        // "ABC One" returns "ABC One", while manufacturer "abc" with model "One" returns "abc
        // One".
        if (model.toUpperCase().startsWith(manufacturer.toUpperCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Both names are passed through removeForbiddenUtf8Characters before they are stored. The
     * device name always asks for the Chromecast-aware name, because false is passed for
     * ignoreChromeCast.
     */
    @NonNull
    @Override
    public IDevice.Impl getCurrentDevice(String customerDefinedName, boolean forLocalPlayer) {
        IDevice.Impl device = new IDevice.Impl();
        device.setCustomerDefinedName(StringUtil.removeForbiddenUtf8Characters(customerDefinedName));
        device.setDeviceName(StringUtil.removeForbiddenUtf8Characters(getActiveDeviceName(false)));
        // true takes the local device id, false takes the id of the device currently playing,
        // which can differ during external playback.
        device.setDeviceId(forLocalPlayer ? XDeviceIdHelper.getLocalDeviceIdValue() : XDeviceIdHelper.getCurrentPlayingDeviceIdValue());
        // The class is "tablet" only when HorizonConfig reports a large screen, whatever flag the
        // caller passed.
        device.setDeviceClass(HorizonConfig.getInstance().isLarge() ? "tablet" : "phone");
        return device;
    }

    /**
     * Calls success synchronously on the calling thread with the id of the currently playing
     * device.
     */
    @Override
    public void getDeviceId(ISuccess<String> success) {
        success.success(XDeviceIdHelper.getCurrentPlayingDeviceIdValue());
    }

    @Override
    public int getDeviceNameMaxLength() {
        return deviceNameMaxLength;
    }

    @Override
    public int getDeviceNameMinLength() {
        return deviceNameMinLength;
    }

    /**
     * Marks the dialog before building it, so a repeat call made while it is open does nothing.
     * Nothing in this method clears the mark; a later dialog of this kind appears only after
     * deleteDialog(DEVICE_UNREGISTERED) is called elsewhere.
     */
    @Override
    public void handleDeviceUnregistered(final Activity activity,
                                         final ISuccess<Integer> success,
                                         boolean signalizeSourceModule) {
        if (!isDialogShown(Dialog.DEVICE_UNREGISTERED)) {
            markDialogShown(Dialog.DEVICE_UNREGISTERED);
            IDialogManager dm = IDialogManager.Impl.get();
            IRegistrationDialog mSelfRegisterDialog = dm.getRegistrationDialog(activity,
                                                                               success,
                                                                               signalizeSourceModule);
            // makeRegistrationDialog runs before showAlertDialog, so the dialog content is
            // prepared before it is handed to the dialog manager.
            mSelfRegisterDialog.makeRegistrationDialog();
            dm.showAlertDialog(mSelfRegisterDialog);
        }
    }

    /**
     * Shows a fixed, non-cancelable message without loading devices. The only way out is OK, which
     * clears the mark.
     */
    @Override
    public void handleDeviceUnregisteredActionLimitReached(@NonNull final Activity activity, final ISuccess<Integer> success) {
        if (!isDialogShown(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED)) {
            markDialogShown(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED);
            final IDialogManager dialogManager = IDialogManager.Impl.get();
            final ICustomAlertDialog customAlertDialog = dialogManager.getCustomAlertDialog(activity);
            customAlertDialog.setTitleText(R.string.PLAYER_DEVICE_UNREGISTERED_ACTION_LIMIT);
            customAlertDialog.setMessage(R.string.MY_DEVICES_MAXIMUM_AMOUNT_MESSAGE);
            customAlertDialog.setCancelableDialog(false);
            customAlertDialog.setPositiveButton(R.string.BUTTON_OK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (success != null) {
                        // success is reported before the dialog is dismissed and its mark removed,
                        // so the callback runs while the mark is still set.
                        success.success(4);
                    }
                    customAlertDialog.dismissAlertDialog();
                    deleteDialog(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED);
                }
            });
            dialogManager.showAlertDialog(customAlertDialog);
        }
    }

    /**
     * Unlike the overload above, the message includes the date of the next allowed change, so
     * device info is loaded first. The mark is set before that asynchronous load, which keeps
     * duplicate calls out during the request.
     */
    @Override
    public void handleDeviceUnregisteredActionLimitReached(final Activity activity,
                                                           @Nullable final Long nextChangeDate,
                                                           final ISuccess<Integer> success,
                                                           final boolean ignoreChromeCast) {
        if (!isDialogShown(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED)) {
            markDialogShown(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED);
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. The callback then runs on that same thread.
            loadDevices(activity, new Handler(), new ISuccess<IMyDevicesInfo>() {
                @Override
                public void success(IMyDevicesInfo myDeviceInfo) {
                    // A null info means loadDevices reported an error. The mark is cleared and
                    // success is notified at once, with no dialog shown.
                    if (myDeviceInfo == null || activity == null) {
                        deleteDialog(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED);
                        notifySuccess();
                        return;
                    }
                    ContentValues values = myDeviceInfo.getInfo();
                    if (values != null) {
                        Long date = nextChangeDate;
                        // Date precedence: a positive nextChangeDate wins; otherwise
                        // nextDeviceChange from the status row is used; otherwise 0. For example,
                        // null with a stored 1700 gives 1700, and -1 with nothing stored gives 0.
                        if (date == null || date <= 0) {
                            date = values.getAsLong("nextDeviceChange");
                            if (date == null || date <= 0) {
                                date = 0L;
                            }
                        }
                        // The date is formatted with the pattern from
                        // DATEFORMAT_MY_DEVICE_REGISTRATION_LIMIT and placed into the
                        // REGISTRATION_LIMIT message.
                        String humanReadableDate = TimeFormatUtils.createBaseDateFormat(activity,
                                activity.getString(R.string.DATEFORMAT_MY_DEVICE_REGISTRATION_LIMIT)).format(date);
                        // The error dialog cannot be cancelled, so pressing OK is the only path
                        // that clears the mark and notifies success.
                        showOnErrorDialog(activity,
                                          activity.getString(R.string.PLAYER_DEVICE_UNREGISTERED_ACTION_LIMIT),
                                          activity.getString(R.string.MY_DEVICES_REGISTRATION_LIMIT_MESSAGE, humanReadableDate),
                                          new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         deleteDialog(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED);
                                         notifySuccess();
                                     }
                         });
                    } else {
                        deleteDialog(Dialog.DEVICE_UNREGISTERED_ACTION_LIMIT_REACHED);
                        notifySuccess();
                    }
                }

                // Passes the same value 4 as every other exit path of this handler, and skips a
                // null success.
                void notifySuccess() {
                    if (success != null) {
                        success.success(4);
                    }
                }
            });
        }
    }

    /**
     * Offers to replace an existing device when the server allows it. Otherwise only Cancel is
     * offered. The mark is set before the device load so duplicate calls during the request are
     * ignored.
     */
    @Override
    public void handleDeviceUnregisteredDeviceLimitReached(final FragmentActivity activity,
                                                           @Nullable final ISuccess<Integer> success,
                                                           final boolean ignoreChromeCast) {
        if (!isDialogShown(Dialog.DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED)) {
            markDialogShown(Dialog.DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED);
            loadDevices(activity, new Handler(), new ISuccess<IMyDevicesInfo>() {
                @Override
                public void success(IMyDevicesInfo myDeviceInfo) {
                    // On a null result the mark is cleared and 4 is reported to success, so a
                    // later call for this kind can show the dialog.
                    if (myDeviceInfo == null || activity == null) {
                        deleteDialog(Dialog.DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED);
                        if (success != null) {
                            success.success(4);
                        }
                        return;
                    }
                    final IDialogManager dialogManager = IDialogManager.Impl.get();
                    final ICustomAlertDialog customAlertDialog = dialogManager.getCustomAlertDialog(activity);
                    // The title names the device through getActiveDeviceName(ignoreChromeCast), so
                    // with ignoreChromeCast false the connected Chromecast name can appear here.
                    customAlertDialog.setTitleText(activity.getString(R.string.MY_DEVICES_REGISTER_HEADER) +
                                                  " (" + getActiveDeviceName(ignoreChromeCast) + ")");
                    customAlertDialog.setMessage(activity.getString(R.string.MY_DEVICES_MAXIMUM_AMOUNT_MESSAGE));
                    customAlertDialog.setCancelableDialog(false);
                    ContentValues values = myDeviceInfo.getInfo();
                    // The replace button is added only when the status row carries an
                    // ACTION_REPLACE value. Without it the dialog has just Cancel.
                    if (values.getAsString("ACTION_REPLACE") != null) {
                        customAlertDialog.setPositiveButton(R.string.MY_DEVICES_REPLACE_DIALOG_CONFIRM, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The replace path does not clear the mark or call success here.
                                // success goes to the fragment as its result listener, and the
                                // fragment is added over R.id.content on the back stack.
                                final MyDevicesReplaceFragment myDevicesReplaceFragment = MyDevicesReplaceFragment.newInstance(ignoreChromeCast);
                                myDevicesReplaceFragment.setResultListener(success);
                                final FragmentManager fm = activity.getSupportFragmentManager();
                                FragmentTransactionExtension.commit(SlidingAnimationSupport
                                        .beginTransaction(activity, fm, true).add(R.id.content, myDevicesReplaceFragment).addToBackStack(null), fm);

                            }
                        });
                    }
                    // Cancel and the cancel listener clear the mark and report 4 in the same way,
                    // so a later call can show the dialog again.
                    customAlertDialog.setNegativeButton(R.string.BUTTON_CANCEL, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog(Dialog.DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED);
                            if (success != null) {
                                success.success(4);
                            }
                        }
                    });
                    customAlertDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            deleteDialog(Dialog.DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED);
                            if (success != null) {
                                success.success(4);
                            }
                        }
                    });
                    dialogManager.showAlertDialog(customAlertDialog);
                }
            });
        }
    }

    /**
     * Requests the status URL with force-update, then reads the stored result. MyDevices row 1
     * holds the overall status, and the MyDeviceDetails rows are sorted registered devices first,
     * then by name.
     */
    @Override
    public void loadDevices(final Context context, final Handler handler, final ISuccess<IMyDevicesInfo> success) {
        DataSourceRequest dataSourceRequest = new DataSourceRequest(Api.MyDevices.getMyDevicesStatusUrl());
        dataSourceRequest.setForceUpdateData(true);
        // Cacheable here, unlike the write requests, presumably so the stored entities that onDone
        // reads back are kept.
        dataSourceRequest.setCacheable(true);
        DataSourceService.execute(context, dataSourceRequest, "xcore:myDevices:processor",
                                  "xcore:okhttpdatasource", new StatusResultReceiver(handler) {
                      @Override
                      public void onDone(Bundle resultData) {
                          // The content reads run on a new thread, off the handler's thread. The
                          // result is then posted back through the handler, so success runs on the
                          // handler's Looper thread.
                          new Thread(new Runnable() {
                              @Override
                              public void run() {
                                  if (context == null) {
                                      return;
                                  }
                                  final ContentValues devicesStatus = ContentUtils.getEntity(
                                          context, MyDevices.class, 1L);
                                  final List<ContentValues> devices = ContentUtils.getEntitiesWithOrder(
                                          context, MyDeviceDetails.class, "registered DESC,deviceName", null);
                                  // With a null handler the entities are read but success is never
                                  // called.
                                  if (handler != null) {
                                      handler.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              success.success(new DevicesInfo(devicesStatus, devices));
                                          }
                                      });
                                  }
                              }
                          }).start();
                      }

                      @Override
                      public void onError(Exception exception) {
                          // Errors are reported as a null result rather than an exception. Callers
                          // of this class treat null as a failed load.
                          success.success(null);
                      }

                      @Override
                      public void onStart(Bundle resultData) {
                      }
                  });
    }

    /**
     * network is passed as getCurrentDevice's forLocalPlayer flag, so true registers the local
     * device id and false registers the id of the device currently playing.
     */
    @Override
    public void registerDevice(Context context,
                               String customName,
                               boolean network,
                               StatusResultReceiver onRegisterDevice) {
        String jsonDevice = getCurrentDeviceJson(customName, network);
        PostDataSourceRequest registerDeviceRequest = new PostDataSourceRequest(Api.MyDevices.getMyDevicesRegisterUrl(), jsonDevice);
        registerDeviceRequest.setForceUpdateData(true);
        registerDeviceRequest.setCacheable(false);
        // The receiver is optional. With null, the four-argument execute is used and the result is
        // not observed.
        if (onRegisterDevice != null) {
            DataSourceService.execute(context, registerDeviceRequest, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", onRegisterDevice);
        } else {
            DataSourceService.execute(context, registerDeviceRequest, "xcore:post:empty:result:processor", "xcore:okhttpdatasource");
        }
    }

    /**
     * Sends the current device's JSON as a PUT to the action URL of the device being replaced,
     * whose id is read from deviceId in deviceToReplaceValues.
     */
    @Override
    public void replaceDevice(Context context,
                              String customName,
                              ContentValues deviceToReplaceValues,
                              StatusResultReceiver onReplaceDevice,
                              boolean isTablet) {
        String jsonDevice = getCurrentDeviceJson(customName, isTablet);
        PutDataSourceRequest replaceDeviceRequest = new PutDataSourceRequest(
                                                                    Api.MyDevices.getMyDevicesActionUrl(
                                                                    deviceToReplaceValues.getAsString("deviceId")),
                                                                    jsonDevice);
        replaceDeviceRequest.setForceUpdateData(true);
        replaceDeviceRequest.setCacheable(false);

        if (onReplaceDevice != null) {
            DataSourceService.execute(context, replaceDeviceRequest, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", onReplaceDevice);
        } else {
            DataSourceService.execute(context, replaceDeviceRequest, "xcore:post:empty:result:processor", "xcore:okhttpdatasource");
        }
    }

    /**
     * customerDefinedName serves both as the name in the JSON body and as the id in the action
     * URL. The device id sent is always that of the device currently playing, because false is
     * passed.
     */
    @Override
    public void replaceDevice(Context context, String customerDefinedName, StatusResultReceiver onReplaceDevice) {
        final String jsonDevice = getCurrentDeviceJson(customerDefinedName, false);
        final PutDataSourceRequest replaceDeviceOnMyDevicesRequest = new PutDataSourceRequest(Api.MyDevices.getMyDevicesActionUrl(customerDefinedName), jsonDevice);
        replaceDeviceOnMyDevicesRequest.setForceUpdateData(true);
        replaceDeviceOnMyDevicesRequest.setCacheable(false);
        DataSourceService.execute(context, replaceDeviceOnMyDevicesRequest, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", onReplaceDevice);
    }

    /**
     * Shows a non-cancelable dialog whose only button is OK, which runs listener. The shown-dialog
     * set is not touched, so callers must handle any marking.
     */
    @Override
    public void showOnDoneDialog(Activity activity, CharSequence title, String message,
                                 View.OnClickListener listener) {
        IDialogManager dm = IDialogManager.Impl.get();
        ICustomAlertDialog dialog = dm.getCustomAlertDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setCancelableDialog(false);
        dialog.setPositiveButton(R.string.BUTTON_OK, listener);
        dm.showAlertDialog(dialog);
    }

    /**
     * Same body as showOnDoneDialog. Used by the action-limit handler, whose listener clears the
     * mark.
     */
    @Override
    public void showOnErrorDialog(Activity activity, CharSequence title, String message,
                                  View.OnClickListener listener) {
        IDialogManager dm = IDialogManager.Impl.get();
        ICustomAlertDialog dialog = dm.getCustomAlertDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setCancelableDialog(false);
        dialog.setPositiveButton(R.string.BUTTON_OK, listener);
        dm.showAlertDialog(dialog);
    }
}
