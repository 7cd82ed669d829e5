/*
 * Resolves the download quality as one index into three parallel resource arrays: names, video
 * bitrates and audio bitrates. The stored offline configuration overwrites entries 0 and 1 of both
 * bitrate arrays. The index comes from the stored preference and falls back to 1 when it is out of
 * range. The getters then read all three arrays at that index.
 */
package com.ralrevex.orionandroid.offline.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.settings.IOfflineConfiguration;

public class OfflineQualitySettings implements OnSharedPreferenceChangeListener {
	private final String[] qualityNames;
	private final int[] videoBitrates;
	private final int[] audioBitrates;
	private int qualityIndex;

	public static int getLowQualityLevel() {
		return 1;
	}

	/**
	 * The bitrate arrays need at least two entries for applyConfiguration, and at least as many
	 * entries as qualityNames for the getters.
	 */
	public OfflineQualitySettings(Context context) {
		final Resources resources = context.getResources();
		qualityNames = resources.getStringArray(R.array.ASSET_QUALITY_NAMES);
		videoBitrates = resources.getIntArray(R.array.ASSET_QUALITIES);
		audioBitrates = resources.getIntArray(R.array.ASSET_AUDIO_QUALITIES);

		applyConfiguration(OfflinePreferences.getAppConfiguration());

		int preferredQuality = OfflinePreferences.getPreferredQuality();
		applyQualityIndex(preferredQuality);
	}

	private void applyQualityIndex(int preferredQuality) {
		// Example: with three names, 2 is kept, while -1 or 3 becomes 1.
		if (preferredQuality >= 0 && preferredQuality < qualityNames.length) {
			qualityIndex = preferredQuality;
		} else {
			qualityIndex = 1;
		}
	}

	private void applyConfiguration(IOfflineConfiguration offlineConfiguration) {
		// A null configuration leaves the resource bitrates unchanged.
		if (offlineConfiguration != null) {
			videoBitrates[0] = offlineConfiguration.getHQProfile();
			videoBitrates[1] = offlineConfiguration.getMQProfile();
			audioBitrates[0] = offlineConfiguration.getHQAudioProfile();
			audioBitrates[1] = offlineConfiguration.getMQAudioProfile();
		}
	}

	public int getPreferredAudioBitrate() {
		return audioBitrates[qualityIndex];
	}

	public String getPreferredQualityName() {
		return qualityNames[qualityIndex];
	}

	public int getPreferredVideoBitrate() {
		return videoBitrates[qualityIndex];
	}

	public int getPreferredVideoQuality() {
		return qualityIndex;
	}

	public String[] getQualityNames() {
		return qualityNames;
	}

	public void onConfigurationChanged(IOfflineConfiguration offlineConfiguration) {
		applyConfiguration(offlineConfiguration);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (OfflinePreferences.PREF_ASSET_QUALITY.equals(key)) {
			// Takes the stored value directly, with 1 as the default when the key is absent.
			qualityIndex = sharedPreferences.getInt(key, 1);
		}
	}

	/**
	 * Clamps first and then persists the clamped index, so a value stored here is always valid for
	 * qualityNames.
	 */
	public void setPreferredQuality(int fromRawXml) {
		applyQualityIndex(fromRawXml);
		OfflinePreferences.setPreferredQuality(qualityIndex);
	}
}
