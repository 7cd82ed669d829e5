/*
 * Runs a device registration dialog. On creation it hides the form, shows progress and loads the
 * device counts through the injected devices helper. When the counts arrive it reveals the
 * question with the registered and maximum counts. makeRegistrationDialog fills the name field and
 * keeps deviceName in step with edits. The positive button needs that call to have run first,
 * because it reads deviceName. The button checks the name length against the helper's limits, then
 * either offers a retry or registers the device. The result callback receives 0 for cancel, 1 for
 * failure and 2 for success.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import by.istin.android.xcore.service.StatusResultReceiver;

import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.orionandroid.basedialogfragment.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.mydevicehelper.Dialog;
import com.ralrevex.orionandroid.model.mydevicehelper.IMyDevicesInfo;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class RegistrationDialog extends CustomUIAlertDialog implements IRegistrationDialog {

  /**
   * As an inner class it shares the dialog's deviceName, activity, callback and active-device
   * flag.
   */
  final class PositiveClickListener implements View.OnClickListener {


    private PositiveClickListener() {
    }

    /**
     * Its Handler is bound to the looper of the thread that builds the receiver, here the click
     * thread. Each outcome hides progress, reports a code and shows a result dialog whose button
     * cancels this one.
     */
    class DeviceRegistrationResultReceiver extends StatusResultReceiver {

      DeviceRegistrationResultReceiver() {
        super(new Handler());
      }

      @Override
      public void onStart(Bundle resultData) {
      }

      @Override
      public void onDone(Bundle resultData) {
        View progress = findViewById(android.R.id.progress);
        if (progress != null) {
          progress.setVisibility(View.GONE);
        }

        // 2: device registered
        if (resultCallback != null) {
          resultCallback.success(2);
        }

        // The result strings are formatted with the current deviceName, so the message names the
        // device just submitted.
        Resources resources = activity.getResources();
        devicesHelper.getValue().showOnDoneDialog(activity,
            resources.getString(R.string.MY_DEVICES_REGISTER_COMPLETE_HEADER),
            resources.getString(R.string.MY_DEVICES_REGISTER_COMPLETE_MESSAGE, deviceName),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                cancel();
              }
            });
      }

      @Override
      public void onError(Exception exception) {
        View progress = findViewById(android.R.id.progress);
        if (progress != null) {
          progress.setVisibility(View.GONE);
        }

        // 1: registration failed
        if (resultCallback != null) {
          resultCallback.success(1);
        }

        Resources resources = activity.getResources();
        devicesHelper.getValue().showOnErrorDialog(activity,
            resources.getString(R.string.MY_DEVICES_REGISTER_COMPLETE_WITH_ERROR_HEADER),
            resources.getString(R.string.MY_DEVICES_REGISTER_COMPLETE_WITH_ERROR_MESSAGE, deviceName),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                cancel();
              }
            });
      }
    }

    /**
     * The OK button builds and shows a brand-new registration dialog with the same callback and
     * flag. The new dialog reloads the helper's active device name, so the text the user typed is
     * not carried over.
     */
    private void showNamingError(final Activity context, @StringRes int messageId) {
      final IDialogManager dialogManager = IDialogManager.Impl.get();
      final ICustomAlertDialog alert = dialogManager.getCustomAlertDialog(context);
      alert.setTitleText(R.string.BOX_SEL_NAMING_HEADER);
      alert.setMessage(messageId);
      alert.setPositiveButton(R.string.BUTTON_OK, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final IRegistrationDialog registrationDialog = dialogManager.getRegistrationDialog(context, resultCallback, useActiveDevice);
          registrationDialog.makeRegistrationDialog();
          dialogManager.showAlertDialog(registrationDialog);
        }
      });
      dialogManager.showAlertDialog(alert);
    }

    @Override
    public void onClick(View v) {
      // Example: if the helper allows 1 to 20 characters, an empty name gets the minimum-length
      // error and a 21-character name gets the maximum-length error. Only lengths in between reach
      // registration.
      final int length = deviceName.length();
      if (length < devicesHelper.getValue().getDeviceNameMinLength()) {
        showNamingError(activity, R.string.DEVICE_SEL_NAMING_BODY);
      } else if (length > devicesHelper.getValue().getDeviceNameMaxLength()) {
        showNamingError(activity, R.string.DEVICE_SEL_NAMING_BODY_MAX);
      } else {
        // The content is hidden and progress shown before the asynchronous request, so the form
        // stays hidden until the receiver reports back.
        showProgress();
        initDismissListener();
        devicesHelper.getValue().registerDevice(activity, deviceName, useActiveDevice, new DeviceRegistrationResultReceiver());
      }
    }
  }

  /**
   * INVISIBLE keeps the content's space in the layout, so the dialog does not resize while
   * progress shows. A missing view is ignored.
   */
  private void initDismissListener() {
    View view = findViewById(R.id.content);
    if (view != null) {
      view.setVisibility(View.INVISIBLE);
    }
  }

  private void showProgress() {
    View view = findViewById(android.R.id.progress);
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Koin resolves the helper on the first getValue call, and later calls reuse that instance.
   */
  final Lazy<IMyDevicesHelper> devicesHelper = KoinJavaComponent.inject(IMyDevicesHelper.class);

  final Activity activity;
  final ISuccess<Integer> resultCallback;
  private final boolean useActiveDevice;
  /**
   * Both counts come from the loaded ContentValues and feed only the message text. They stay null
   * until loading succeeds.
   */
  Integer maxRegisteredDevices;
  Integer currentRegisteredDevices;
  /**
   * Holds the name with forbidden UTF-8 characters removed, while the edit field may still show
   * the unfiltered text.
   */
  String deviceName;

  public RegistrationDialog(@NonNull Activity activity, ISuccess<Integer> resultCallback, boolean useActiveDevice) {
    super(activity, R.layout.view_alert_device_registration);
    this.activity = activity;
    this.resultCallback = resultCallback;
    this.useActiveDevice = useActiveDevice;
  }

  @Override
  public IRegistrationDialog makeRegistrationDialog() {
    // The flag chooses which device's name the helper supplies, and the same flag is later passed
    // to registerDevice.
    final String name = devicesHelper.getValue().getActiveDeviceName(useActiveDevice);
    setTitleText(activity.getString(R.string.MY_DEVICES_REGISTER_HEADER));
    deviceName = StringUtil.removeForbiddenUtf8Characters(name);
    final EditText editText = (EditText) findViewById(R.id.alert_edit_name);
    // The field shows the raw name, while deviceName keeps the filtered copy that is validated and
    // registered.
    editText.setText(name);
    editText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        deviceName = StringUtil.removeForbiddenUtf8Characters(s.toString());
      }
    });
    setCancelableDialog(false);
    // 0: registration cancelled
    setNegativeButton(R.string.NO_STR, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (resultCallback != null) {
          resultCallback.success(0);
        }
      }
    });
    // Returning false leaves the back key to default handling, so the dialog still closes after
    // reporting 0.
    setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reported once a press, on the release, which also closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          if (resultCallback != null) {
            resultCallback.success(0);
          }
        }
        return false;
      }
    });
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // This runs when the dialog is first shown, so the form starts hidden beneath the progress
    // view.
    super.onCreate(savedInstanceState);
    final Context context = getContext();

    initDismissListener();
    showProgress();

    // Every press of the positive button goes through PositiveClickListener's length check before
    // any registration.
    setPositiveButton(R.string.YES, new PositiveClickListener());

    // Without a context nothing is loaded, and the dialog stays on progress with the content
    // hidden.
    if (context != null) {
      devicesHelper.getValue().loadDevices(context, new Handler(), new ISuccess<IMyDevicesInfo>() {
        @Override
        public void success(final IMyDevicesInfo info) {
          View progress = findViewById(android.R.id.progress);
          if (progress != null) {
            progress.setVisibility(View.GONE);
          }

          // A null info counts as a load failure and reuses the registration error texts. No
          // result code reaches the callback on this path.
          if (info == null) {
            devicesHelper.getValue().showOnErrorDialog(activity,
                context.getString(R.string.MY_DEVICES_REGISTER_COMPLETE_WITH_ERROR_HEADER),
                context.getString(R.string.MY_DEVICES_REGISTER_COMPLETE_WITH_ERROR_MESSAGE, deviceName),
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    cancel();
                  }
                });
          } else {
            final ContentValues content = info.getInfo();
            // A null ContentValues leaves the progress hidden and the content still invisible, so
            // no question is shown.
            if (content != null) {
              maxRegisteredDevices = content.getAsInteger("maxRegisteredDevices");
              currentRegisteredDevices = content.getAsInteger("currentRegisteredDevices");
              // Example: with 3 of 5 devices registered, the question string is followed by a
              // space and then the body formatted with 3 and 5.
              setMessage(context.getString(R.string.MY_DEVICES_REGISTER_QUESTION) + ' ' +
                  context.getString(R.string.MY_DEVICES_REGISTERED_BODY, currentRegisteredDevices, maxRegisteredDevices));
              View contentView = findViewById(R.id.content);
              if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
              }
            }
          }
        }
      });
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // On each detach, the helper's stored unregistered-device dialog is deleted and this dialog is
    // removed from the dialog manager, whichever way it closed.
    super.onDetachedFromWindow();
    devicesHelper.getValue().deleteDialog(Dialog.DEVICE_UNREGISTERED);
    IDialogManager.Impl.get().dismissDialog(this);
  }
}
