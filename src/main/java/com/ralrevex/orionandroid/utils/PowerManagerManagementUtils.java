/*
 * Answers whether the screen is awake and decides whether to ask the user to exempt the app from
 * battery optimization. isScreenAwake queries the PowerManager system service directly. The dialog
 * path checks a feature switch and the API level, moves onto the main thread if needed, then skips
 * the dialog when the user opted out, the permission is denied or the app is already exempt.
 * Otherwise it builds a custom alert whose two buttons both store the "do not show again" checkbox
 * state in PreferenceHelper under one shared key.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.model.FeatureSwitcher;

public final class PowerManagerManagementUtils {
    /**
     * Preference key shared by the skip check and both button handlers; once it is stored as true,
     * the dialog is not built again.
     */
    private static final String BATTERY_OPTIMIZATION_DIALOG_DO_NOT_SHOW_AGAIN = "BATTERY_OPTIMIZATION_DIALOG_DO_NOT_SHOW_AGAIN";

    private PowerManagerManagementUtils() {
    }

    /**
     * Returns a nullable Boolean that is null when the PowerManager service is unavailable, so
     * callers must tell "unknown" apart from false.
     */
    public static Boolean isScreenAwake(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return null;
        }

        // isInteractive is used when UiUtil.hasKitKatWatch() reports a newer platform; otherwise
        // it falls back to isScreenOn.
        return UiUtil.hasKitKatWatch() ? powerManager.isInteractive() : powerManager.isScreenOn();
    }

    public static final class DialogManager {
        private DialogManager() {
        }

        public static void showBatteryOptimizationWhiteListDialog(final Context context) {
            if (!FeatureSwitcher.isBatteryOptimizationEnabled()) {
                return;
            }

            // isIgnoringBatteryOptimizations, used below, is an API level 23 call, so pre-M
            // devices return here before reaching it.
            if (!UiUtil.hasM()) {
                return;
            }

            // A call from a background thread is reposted to the main looper and re-enters this
            // method, so each later check and the dialog creation run on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showBatteryOptimizationWhiteListDialog(context);
                    }
                });
                return;
            }

            // Any one of three conditions suppresses the dialog: a stored opt-out, the request
            // permission not granted, or the package already exempt. A missing PowerManager does
            // not by itself suppress it.
            if (PreferenceHelper.getBoolean(BATTERY_OPTIMIZATION_DIALOG_DO_NOT_SHOW_AGAIN, false)
                    || ContextCompat.checkSelfPermission(context, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") == PackageManager.PERMISSION_DENIED
                    || (((PowerManager) context.getSystemService(Context.POWER_SERVICE)) != null
                    && ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName()))) {
                return;
            }

            final IDialogManager manager = IDialogManager.Impl.get();

            final ICustomAlertDialog customAlertDialog = manager.getCustomAlertDialog(context);
            customAlertDialog.setMessage(R.string.BATTERY_OPTIMIZATION_WHITELIST_MESSAGE);
            customAlertDialog.setAdditionalContent(View.inflate(context, R.layout.view_dialog_show_again, null));
            // The positive handler saves the checkbox state, then opens the system request screen
            // for this package through a "package:" data URI; it does not dismiss the dialog
            // itself.
            customAlertDialog.setPositiveButton(R.string.GO_STR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View dialogView = customAlertDialog.getDialogView();
                    if (dialogView != null) {
                        CompoundButton doNotShowAgainCheckBox = dialogView.findViewById(R.id.view_dialog_show_again_checkbox);
                        if (doNotShowAgainCheckBox != null) {
                            PreferenceHelper.set(BATTERY_OPTIMIZATION_DIALOG_DO_NOT_SHOW_AGAIN, doNotShowAgainCheckBox.isChecked());
                        }
                    }

                    Intent intent = new Intent();
                    String packageName = context.getPackageName();
                    intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);
                }
            });

            // The negative handler saves the same checkbox state and then dismisses, so declining
            // with the box ticked also stops future prompts.
            customAlertDialog.setNegativeButton(R.string.BUTTON_CANCEL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View dialogView = customAlertDialog.getDialogView();
                    if (dialogView != null) {
                        CompoundButton doNotShowAgainCheckBox = dialogView.findViewById(R.id.view_dialog_show_again_checkbox);
                        if (doNotShowAgainCheckBox != null) {
                            PreferenceHelper.set(BATTERY_OPTIMIZATION_DIALOG_DO_NOT_SHOW_AGAIN, doNotShowAgainCheckBox.isChecked());
                        }
                    }

                    customAlertDialog.dismissAlertDialog();
                }
            });
            manager.showAlertDialog(customAlertDialog);
        }
    }
}
