/*
 * Gives the offline feature named, typed access to its persisted settings, all kept through
 * OfflinePreferencesStore in one preferences file. The offline configuration is stored as one JSON
 * string and rebuilt as a new OfflineConfigurationData on each read. The entitlement flag is
 * cleared together with that configuration but set together with the logged-in user. Listeners
 * registered here attach to the same preferences instance the writes go to, so they see every
 * change made through this class.
 */
package com.ralrevex.orionandroid.offline.preferences;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrevex.orionandroid.model.settings.IOfflineConfiguration;

public final class OfflinePreferences {
	/**
	 * Public so OfflineQualitySettings can match this key in its change listener.
	 */
	public static final String PREF_ASSET_QUALITY = "pref_asset_quality";
	private static final String PREF_APP_CONFIGURATION = "PREF_APP_CONFIGURATION";
	private static final String DOWNLOAD_BAR_LAST_COMPLETE_TIME = "DOWNLOAD_BAR_LAST_COMPLETE_TIME";
	private static final String KEY_LOGGED_IN_USER = "KEY_LOGGED_IN_USER";
	private static final String KEY_LOGGED_IN_USER_ENTITLED = "KEY_LOGGED_IN_USER_ENTITLED";
	private static final String LAST_TIME_INSUFFICIENT_STORAGE_DIALOG_SHOWN = "LAST_TIME_INSUFFICIENT_STORAGE_DIALOG_SHOWN";

	public static final int DEFAULT_QUALITY_INDEX = 1;

	private OfflinePreferences() {
	}

	public static IOfflineConfiguration getAppConfiguration() {
		// A missing or cleared configuration reads as the empty default and yields null.
		String settingsJSON = OfflinePreferencesStore.getString(PREF_APP_CONFIGURATION, "");
		if (TextUtils.isEmpty(settingsJSON)) {
			return null;
		}
		Gson gson = new Gson();
		try {
			return gson.fromJson(settingsJSON, OfflineConfigurationData.class);
		} catch (JsonSyntaxException e) {
			// Unparsable JSON is wiped together with the entitlement flag, so later calls return
			// null at once instead of failing again.
			resetOfflineAppConfiguration();
		}
		return null;
	}

	public static long getLastCompleteTime() {
		// Returns 0 if nothing was stored; the value is in seconds, as written by
		// resetLastDownloadBarCompleteTime.
		return OfflinePreferencesStore.getLong(DOWNLOAD_BAR_LAST_COMPLETE_TIME);
	}

	public static String getLoggedInUser() {
		return OfflinePreferencesStore.getString(KEY_LOGGED_IN_USER, "");
	}

	public static int getPreferredQuality() {
		// Falls back to 1 when nothing was stored, the same value as DEFAULT_QUALITY_INDEX;
		// OfflineQualitySettings clamps values that are out of range.
		return OfflinePreferencesStore.getInt(PREF_ASSET_QUALITY);
	}

	public static boolean isLoggedUserEntitled() {
		return OfflinePreferencesStore.getBoolean(KEY_LOGGED_IN_USER_ENTITLED);
	}

	public static boolean isMobileDownloadingAllowByUser() {
		return OfflinePreferencesStore.getBoolean("pref_is_downloading_via_mobile_enabled");
	}

	public static boolean isPausedByUser() {
		return OfflinePreferencesStore.getBoolean("pref_is_downloading_paused_by_user");
	}

	public static boolean isShowingInsufficientStorageDialogAllowed() {
		long currentTime = System.currentTimeMillis();
		long lastQuotaExceededTime = OfflinePreferencesStore.getLong(LAST_TIME_INSUFFICIENT_STORAGE_DIALOG_SHOWN);
		// Allows the dialog only when more than 30 s have passed since
		// onShowingInsufficientStorageDialog last ran. A dialog never shown reads as 0, so it is
		// allowed. A dialog shown at time T is blocked until T + 30001 ms.
		return (currentTime - lastQuotaExceededTime) > 30 * DateUtils.SECOND_IN_MILLIS;
	}

	public static void onShowingInsufficientStorageDialog() {
		OfflinePreferencesStore.putLong(
			LAST_TIME_INSUFFICIENT_STORAGE_DIALOG_SHOWN,
			System.currentTimeMillis());
	}

	public static void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		OfflinePreferencesStore.getPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	public static void resetLastDownloadBarCompleteTime() {
		OfflinePreferencesStore.putLong(
			DOWNLOAD_BAR_LAST_COMPLETE_TIME,
			System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS);
	}

	public static void resetOfflineAppConfiguration() {
		// Passing a null value removes the key in SharedPreferences, so getAppConfiguration then
		// sees the empty default.
		OfflinePreferencesStore.putString(PREF_APP_CONFIGURATION, null);
		OfflinePreferencesStore.putBoolean(KEY_LOGGED_IN_USER_ENTITLED, false);
	}

	public static void resetPausedByUser() {
		OfflinePreferencesStore.putBoolean("pref_is_downloading_paused_by_user", false);
	}

	public static void saveOfflineAppConfiguration(IOfflineConfiguration appConfiguration) {
		// A null argument clears the stored configuration instead of storing a JSON null.
		if(null == appConfiguration) {
			resetOfflineAppConfiguration();
			return;
		}
		Gson gson = new Gson();
		// Copied into OfflineConfigurationData so Gson writes only the annotated fields, whatever
		// the caller's implementation is.
		OfflineConfigurationData configurationData = new OfflineConfigurationData(appConfiguration);
		String settingsJSON = gson.toJson(configurationData);
		OfflinePreferencesStore.putString(PREF_APP_CONFIGURATION, settingsJSON);
	}

	public static void setLoggedInUser(String uuid, boolean isEntitled) {
		OfflinePreferencesStore.putString(KEY_LOGGED_IN_USER, uuid);
		OfflinePreferencesStore.putBoolean(KEY_LOGGED_IN_USER_ENTITLED, isEntitled);
	}

	public static void setMobileDownloadingAllowByUser(boolean isAllowed) {
		OfflinePreferencesStore.putBoolean("pref_is_downloading_via_mobile_enabled", isAllowed);
	}

	public static void setPausedByUser() {
		OfflinePreferencesStore.putBoolean("pref_is_downloading_paused_by_user", true);
	}

	public static void setPreferredQuality(int preferredQuality) {
		OfflinePreferencesStore.putInt(PREF_ASSET_QUALITY, preferredQuality);
	}

	public static void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		OfflinePreferencesStore.getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}
}
