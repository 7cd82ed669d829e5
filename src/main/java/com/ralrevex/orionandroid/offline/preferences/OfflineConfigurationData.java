/*
 * Holds a plain, Gson-serializable snapshot of an offline configuration. OfflinePreferences builds
 * one from any IOfflineConfiguration through the copying constructor and writes it as JSON. It
 * later reads the JSON back through the no-arg constructor. The @SerializedName keys, not the
 * field names, form the stored JSON, so renaming a field leaves saved data readable, but changing
 * a key makes earlier JSON lose that value. equals and hashCode cover the same fourteen fields,
 * which keeps the pair consistent.
 */
package com.ralrevex.orionandroid.offline.preferences;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.settings.IOfflineConfiguration;

class OfflineConfigurationData implements IOfflineConfiguration {
	@SerializedName("appKey")
	private String publicKey;
	@SerializedName("appSignature")
	private String privateKey;
	@SerializedName("userId")
	private String userId;
	@SerializedName("hQProfile")
	private int hqProfile = 3600000;
	@SerializedName("mQProfile")
	private int mqProfile = 1800000;
	@SerializedName("hQAudioProfile")
	private int hqAudioProfile = 96000;
	@SerializedName("mQAudioProfile")
	private int mqAudioProfile = 50000;
	@SerializedName("minimalHeadroom")
	private long minimalHeadroom = 512;
	@SerializedName("maximumStorage")
	private long maximumStorage = -1;
	@SerializedName("totalDownloads")
	private int totalDownloads;
	@SerializedName("ReplayTV.offlineEnabled")
	private boolean replayDownloadsEnabled;
	@SerializedName("totalMoviesDownloads")
	private int totalMoviesDownloads;
	@SerializedName("VoD.offlineEnabled")
	private boolean vodDownloadsEnabled;

	@SerializedName("backplaneUrl")
	private String backplaneUrl;

	/**
	 * Needed by Gson for reading; keep it so the field initializers act as defaults.
	 */
	OfflineConfigurationData() {
	}

	/**
	 * Copies every value through the interface getters, so the stored JSON does not depend on the
	 * caller's concrete class. getMaximumMoviesPerDevice lands in totalMoviesDownloads.
	 */
	OfflineConfigurationData(IOfflineConfiguration configuration) {
		minimalHeadroom = configuration.getMinimalHeadroom();
		maximumStorage = configuration.getMaximumStorage();
		totalDownloads = configuration.getTotalDownloads();
		totalMoviesDownloads = configuration.getMaximumMoviesPerDevice();
		hqProfile = configuration.getHQProfile();
		mqProfile = configuration.getMQProfile();
		hqAudioProfile = configuration.getHQAudioProfile();
		mqAudioProfile = configuration.getMQAudioProfile();
		backplaneUrl = configuration.getBackplaneUrl();
		publicKey = configuration.getPublicKey();
		privateKey = configuration.getPrivateKey();
		userId = configuration.getUserId();
		replayDownloadsEnabled = configuration.isReplayDownloadsEnabledInCountry();
		vodDownloadsEnabled = configuration.isVodDownloadsEnabledInCountry();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires an exact class match, so a subclass or another IOfflineConfiguration holding
		// the same values is not equal.
		if (o == null || getClass() != o.getClass()) return false;
		OfflineConfigurationData that = (OfflineConfigurationData) o;
		// Strings compare null-safely: two nulls are equal, while a null and a non-null are not.
		return minimalHeadroom == that.minimalHeadroom
			&& maximumStorage == that.maximumStorage
			&& totalDownloads == that.totalDownloads
			&& totalMoviesDownloads == that.totalMoviesDownloads
			&& hqProfile == that.hqProfile
			&& mqProfile == that.mqProfile
			&& hqAudioProfile == that.hqAudioProfile
			&& mqAudioProfile == that.mqAudioProfile
			&& !(backplaneUrl != null
			 ? !backplaneUrl.equals(that.backplaneUrl)
			 : that.backplaneUrl != null)
			&& !(publicKey != null
			 ? !publicKey.equals(that.publicKey)
			 : that.publicKey != null)
			&& !(privateKey != null
			 ? !privateKey.equals(that.privateKey)
			 : that.privateKey != null)
			&& replayDownloadsEnabled == that.replayDownloadsEnabled
			&& vodDownloadsEnabled == that.vodDownloadsEnabled
			&& !(userId != null
			 ? !userId.equals(that.userId)
			 : that.userId != null);

	}

	@Override
	public String getBackplaneUrl() {
		return backplaneUrl;
	}

	@Override
	public int getHQAudioProfile() {
		return this.hqAudioProfile;
	}

	@Override
	public int getHQProfile() {
		return this.hqProfile;
	}

	@Override
	public int getMQAudioProfile() {
		return this.mqAudioProfile;
	}

	@Override
	public int getMQProfile() {
		return this.mqProfile;
	}

	@Override
	public int getMaximumMoviesPerDevice() {
		return totalMoviesDownloads;
	}

	@Override
	public long getMaximumStorage() {
		return this.maximumStorage;
	}

	@Override
	public long getMinimalHeadroom() {
		return this.minimalHeadroom;
	}

	@Override
	public String getPrivateKey() {
		return privateKey;
	}

	@Override
	public String getPublicKey() {
		return publicKey;
	}

	@Override
	public int getTotalDownloads() {
		return this.totalDownloads;
	}

	@Override
	public String getUserId() {
		return this.userId;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		// Longs fold their high and low 32 bits with XOR, as Long.hashCode does. For example,
		// maximumStorage -1 is 0xFFFFFFFFFFFFFFFF, shifting gives 0x00000000FFFFFFFF, XOR gives
		// 0xFFFFFFFF00000000, and the cast to int gives 0. minimalHeadroom 512 contributes 512.
		temp = minimalHeadroom;
		result = (int) (temp ^ (temp >>> 32));
		temp = maximumStorage;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + totalDownloads;
		result = 31 * result + totalMoviesDownloads;
		result = 31 * result + hqProfile;
		result = 31 * result + mqProfile;
		result = 31 * result + hqAudioProfile;
		result = 31 * result + mqAudioProfile;
		result = 31 * result + (backplaneUrl != null ? backplaneUrl.hashCode() : 0);
		result = 31 * result + (publicKey != null ? publicKey.hashCode() : 0);
		result = 31 * result + (privateKey != null ? privateKey.hashCode() : 0);
		result = 31 * result + (userId != null ? userId.hashCode() : 0);
		// Booleans are mixed in by XOR with 1231 or 1237, the constants Boolean.hashCode uses,
		// after the 31-multiplier chain. Null strings contribute 0, matching equals, which treats
		// two nulls as equal.
		result = result ^ (replayDownloadsEnabled ? 1231 : 1237);
		result = result ^ (vodDownloadsEnabled ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean isReplayDownloadsEnabledInCountry() {
		return replayDownloadsEnabled;
	}

	@Override
	public boolean isVodDownloadsEnabledInCountry() {
		return vodDownloadsEnabled;
	}
}
