/*
 * Shows the parental PIN entry screen and turns the verification outcome into an activity result.
 * onCreate first compares the stored lock status and lock time with server time. While a lock is
 * still running, it goes straight to onPinAction with action 3 to show the locked dialog instead
 * of the PIN page. Otherwise, on a fresh start, it builds the verification fragment with this
 * activity as listener: a dialog on large screens, or a fragment added into the content container
 * elsewhere. onPinAction finishes on action 1 (resuming an active Chromecast and setting
 * RESULT_OK) or action 2 (telling the cast device it is inactive).
 */
package com.ralrevex.orionandroid.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastUtils;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.CommunicationUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.base.helper.AnimatedToastHelper;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinArguments;
import com.ralrevex.orionandroid.ui.settings.pin.PinDialog;
import com.ralrevex.orionandroid.ui.settings.pin.PinType;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.xcore.impl.model.CredentialsStatus;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class PinActivity extends BaseActivity implements ParentalPinVerificationFragment.IPinVerificationListener {

    /**
     * Koin resolves the helper only on the first getValue(), which happens in onResume or onPause.
     */
    private Lazy<AnimatedToastHelper> toastHelper = KoinJavaComponent.inject(AnimatedToastHelper.class);

    /**
     * Only the ERROR_PIN_TYPE extra is set here, so onCreate reads OFFLINE_PIN as false unless
     * another caller adds it.
     */
    public static void start(Context context, PinType pinType) {
        Intent intent = new Intent(context, PinActivity.class);
        intent.putExtra("ERROR_PIN_TYPE", pinType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        PinType pinType = (PinType) intent.getSerializableExtra("ERROR_PIN_TYPE");
        boolean isOffline = intent.getBooleanExtra("OFFLINE_PIN", false);

        // A missing status defaults to unlocked, so a first run skips the lock check entirely.
        String parentalPinStatus = PreferenceHelper.getString("parentalPin_status", CredentialsStatus.UNLOCKED.value());
        if (parentalPinStatus.equals(CredentialsStatus.LOCKED.value())) {
            long parentalPinTime = PreferenceHelper.getLong("parentalPin_time", 0);
            long serverTime = IServerTime.Impl.get().getServerTime();
            // Example: a lock ending 90,000 ms after server time gives 90000 / 60000 = 1, plus 1 =
            // 2 minutes.
            long leftToUnlockMinutes = (parentalPinTime - serverTime) / (1000 * 60) + 1;//+1 so a started minute counts as a whole one
            // A lock time at or before server time means the lock has run out, so the normal PIN
            // page is shown even though the stored status still reads locked.
            if (parentalPinTime > serverTime) {
                onPinAction(PinVerificationModel.builder()
                        .setPinAction(3)
                        .setLockTime(leftToUnlockMinutes)
                        .build());
                // No PIN fragment is created while the lock lasts.
                return;
            }
        }

        // After recreation the fragment manager has already restored the PIN page.
        if (savedInstanceState != null) {
            return;
        }

        PinArguments pinArguments = new PinArguments(pinType, isOffline, 1);
        PinDialog dialogView = ParentalPinVerificationFragment.newInstance(pinArguments, this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Large configurations get a floating dialog tagged "pin"; others get the fragment added
        // into R.id.content with an open transition, committed through the extension helper.
        if (HorizonConfig.getInstance().isLarge()) {
            dialogView.show(fragmentManager, "pin");
        } else {
            FragmentTransactionExtension.commit(fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.content, dialogView), getSupportFragmentManager());
        }
    }

    @Override
    public void onPause() {
        toastHelper.getValue().onPauseActivity();
        super.onPause();
    }

    @Override
    public void onPinAction(PinVerificationModel data) {
        // Codes other than 1, 2 and 3 are ignored and the activity stays open.
        switch (data.getPinAction()) {
            case 1:
                if (ChromeCastUtils.isChromeCastActive()) {
                    IChromeCastController.Impl.get().resume();
                }
                // Action 1 is the only path that sets RESULT_OK; action 2 finishes with the
                // default result.
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                if (ChromeCastUtils.isChromeCastActive()) {
                    IChromeCastController.Impl.get().sendMessage(CommunicationUtils.generateInactiveMessage());
                }
                finish();
                break;
            case 3:
                // Action 3 does not finish the activity; the remaining lock time in minutes is
                // handed to the dialog.
                DialogHelper.showPinLockedDialog(this, this, data.getLockTime());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Registers this activity with the shared toast helper, paired with onPauseActivity in
        // onPause.
        toastHelper.getValue().onResumeActivity(this);
        super.onResume();
    }
}
