package com.ralrevex.orionandroid.ui.settings.pin;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.xcore.impl.model.CredentialsStatus;

import by.istin.android.xcore.preference.PreferenceHelper;

/**
 * Asks for a PIN on an activity. A PIN that the server locked is not asked for: the listener is
 * told action 3 with the minutes left.
 */
public final class PinHelper {

    static final String TAG = "pin";

    private PinHelper() {
    }

    public static void showPinDialog(FragmentActivity activity,
                                     ParentalPinVerificationFragment.IPinVerificationListener listener,
                                     PinType pinType) {
        final long minutesLeft = getLockMinutesLeft(pinType);
        if (minutesLeft > 0) {
            listener.onPinAction(PinVerificationModel.builder().setPinAction(3).setLockTime(minutesLeft).build());
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // One PIN page at a time, and none once the state is saved (the commit would throw).
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        final PinDialog dialog = ParentalPinVerificationFragment.newInstance(new PinArguments(pinType, 1), listener);
        if (HorizonConfig.getInstance().isLarge()) {
            dialog.show(fragmentManager, TAG);
        } else {
            fragmentManager.beginTransaction().add(R.id.content, dialog, TAG).commit();
        }
    }

    /**
     * Adult content asked for by a companion device: the screen's own adult PIN page when it has
     * one.
     */
    public static void handleAdultVerification(FragmentActivity activity,
                                               ParentalPinVerificationFragment.IPinVerificationListener listener) {
        if (activity instanceof IShowPinDialog) {
            ((IShowPinDialog) activity).showAdultPinDialog(listener);
        } else {
            showPinDialog(activity, listener, PinType.ADULT);
        }
    }

    /**
     * Minutes until the locked PIN unlocks, a started minute counting whole; 0 when it is not
     * locked.
     */
    static long getLockMinutesLeft(PinType pinType) {
        final String prefix = pinType == PinType.ADULT ? "adultPin" : "parentalPin";
        final String status = PreferenceHelper.getString(prefix + "_status", CredentialsStatus.UNLOCKED.value());
        if (!CredentialsStatus.LOCKED.value().equals(status)) {
            return 0;
        }
        final long lockedUntil = PreferenceHelper.getLong(prefix + "_time", 0);
        final long millisLeft = lockedUntil - IServerTime.Impl.get().getServerTime();
        return millisLeft > 0 ? millisLeft / (1000 * 60) + 1 : 0;
    }
}
