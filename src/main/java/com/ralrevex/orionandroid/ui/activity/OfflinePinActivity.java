/*
 * Extends the PIN screen for offline-license checks. The outcome is reported either as a local
 * broadcast with a boolean PIN_RESULT extra, or only through the activity result code. Whether the
 * launching intent carries the sync action decides which, since that path skips broadcasts. PIN
 * actions 1 and 2 finish the activity, and other actions go to the base class.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;

public class OfflinePinActivity extends PinActivity {

    /**
     * Reports a failed PIN: it broadcasts false unless launched through the sync action, and sets
     * result code 1 either way.
     */
    private void handleBackResult(boolean isFromDialog) {
        if (!isFromDialog) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("com.ralrevex.orionandroid.offline.ACTION_ON_PIN_REQUIRE_OFFLINE_LICENSE")
                    .putExtra("PIN_RESULT", false));
        }
        setResult(1);
    }

    /**
     * True only when the launching intent is non-null and its action is the sync action; nothing
     * is registered.
     */
    private boolean registerReminderReceiver() {
        Intent intent = getIntent();
        return intent != null && "com.ralrevex.orionandroid.offline.SYNC_ACTION_ON_PIN_REQUIRE_OFFLINE_LICENSE".equals(intent.getAction());
    }

    @Override
    public void onPinAction(PinVerificationModel pinVerificationModel) {
        boolean isFromDialog = registerReminderReceiver();
        switch (pinVerificationModel.getPinAction()) {
            case 1:
                // From the dialog, only the result code 2 is set. Otherwise PIN_RESULT true is
                // broadcast and the result is set to 0. The activity is then finished.
                if (isFromDialog) {
                    setResult(2);
                } else {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("com.ralrevex.orionandroid.offline.ACTION_ON_PIN_REQUIRE_OFFLINE_LICENSE")
                            .putExtra("PIN_RESULT", true));
                    setResult(0);
                }
                finish();
                break;
            case 2:
                handleBackResult(isFromDialog);
                finish();
                break;
            default:
                super.onPinAction(pinVerificationModel);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a failed PIN and is reported before the base class handles the back
        // press.
        boolean isFromDialog = registerReminderReceiver();
        handleBackResult(isFromDialog);
        super.onBackPressed();
    }
}
