/*
 * Keeps the parental PIN in the credential manager's account data under the PIN key, and the
 * fingerprint-login switch in preferences.
 */
package com.ralrevex.orionandroid.utils;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.network.login.ICredentialManager;

public class PinUtils {

	public static final String PIN = "com.ralrevex.orionandroid.fingerprint.PIN";

	/**
	 * Needs both the preference, which counts as on until it is first set, and parental settings
	 * being changeable.
	 */
	public static boolean isFingerprintAuthenticationEnabled() {
		return PreferenceHelper.getBoolean("com.ralrevex.orionandroid.fingerprint.FINGERPRINT_AUTHENTICATION", true)
				&& SettingsUtil.isParentalSettingsChangeEnabled();
	}

	public static void persistPin(final String retrievedPin) {
		ICredentialManager.Impl.get().setAccountData(ContextHolder.get(), PIN, retrievedPin);
	}

	/**
	 * Returns whatever the credential manager holds under PIN for the current context.
	 */
	public static String retrievePin() {
		return ICredentialManager.Impl.get().getAccountData(ContextHolder.get(), PIN);
	}

	public static void setFingerprintAuthenticationEnabled(final boolean enabled) {
		PreferenceHelper.set("com.ralrevex.orionandroid.fingerprint.FINGERPRINT_AUTHENTICATION", enabled);
	}
}
