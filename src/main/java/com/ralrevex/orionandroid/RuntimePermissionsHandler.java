package com.ralrevex.orionandroid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for a runtime permission from a fragment and tells its listener the answer; when it is
 * denied, a dialog can lead the user to the app's system settings.
 */
public final class RuntimePermissionsHandler {

    public interface IRecordPermission {

        void onPermissionDenied();

        void onPermissionGranted();

        /**
         * Told just before the system is asked for the permission, while its dialog is to come.
         */
        void onRequest();
    }

    private RuntimePermissionsHandler() {
    }

    /**
     * Tells the listener at once when the permission is held; else tells it of the request and
     * asks for it, and the fragment's onRequestPermissionsResult hands the answer to
     * handlePermissionResponse.
     */
    public static void requestPermission(Fragment fragment, String permission, int requestCode, IRecordPermission listener) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
        } else {
            listener.onRequest();
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Granted only when every asked permission is granted; an empty answer (the request was
     * cancelled) is a denial.
     */
    public static void handlePermissionResponse(int[] grantResults, IRecordPermission listener) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * A dialog with the message, a button that opens the system settings of the given package,
     * and one that closes it.
     */
    public static void showPermissionDialog(final Context context, final String packageName, @StringRes int message,
                                            @StringRes int settingsButton, @StringRes int closeButton) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(settingsButton, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(closeButton, null)
                .show();
    }
}
