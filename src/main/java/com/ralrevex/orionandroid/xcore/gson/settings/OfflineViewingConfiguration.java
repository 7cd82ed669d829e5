/*
 * Holds offline-download settings that Gson reads from JSON, binding each field to a key through
 * its SerializedName annotation. Gson builds the object through its implicit no-argument
 * constructor, so fields with initializers keep those values when their key is absent. The
 * remaining fields fall back to 0 or false. The getters only read values, and equals and hashCode
 * both cover all ten fields, so configurations parsed from identical JSON compare equal and hash
 * alike.
 */
package com.ralrevex.orionandroid.xcore.gson.settings;

import com.google.gson.annotations.SerializedName;

class OfflineViewingConfiguration {

    @SerializedName("hQProfile")
    private int mHQProfile = 3600000;

    @SerializedName("mQProfile")
    private int mQProfile = 1800000;

    @SerializedName("hQAudioProfile")
    private int mHQAudioProfile = 96000;

    @SerializedName("mQAudioProfile")
    private int mMQAudioProfile = 50000;

    @SerializedName("totalDownloads")
    private int mTotalDownloads;

    @SerializedName("totalMoviesDownloads")
    private int mMaximumMoviesPerDevice;

    @SerializedName("minimalHeadroom")
    private long mMinimalHeadroom = 512;

    @SerializedName("maximumStorage")
    private long mMaximumStorage = -1;

    /**
     * The key contains a dot, and Gson matches it literally as one top-level key, not as a nested
     * path; the VoD key below works the same way.
     */
    @SerializedName("ReplayTV.offlineEnabled")
    private boolean mIsReplayOfflineEntitled;

    @SerializedName("VoD.offlineEnabled")
    private boolean mIsVodOfflineEntitled;

    public int getHQAudioProfile() {
        return mHQAudioProfile;
    }

    public int getHQProfile() {
        return mHQProfile;
    }

    public int getMQAudioProfile() {
        return mMQAudioProfile;
    }

    public int getMQProfile() {
        return mQProfile;
    }

    public int getMaximumMoviesPerDevice() {
        return mMaximumMoviesPerDevice;
    }

    public long getMaximumStorage() {
        return mMaximumStorage;
    }

    public long getMinimalHeadroom() {
        return mMinimalHeadroom;
    }

    public int getTotalDownloads() {
        return mTotalDownloads;
    }

    public boolean isReplayOfflineEntitled() {
        return mIsReplayOfflineEntitled;
    }

    public boolean isVodOfflineEntitled() {
        return mIsVodOfflineEntitled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OfflineViewingConfiguration that = (OfflineViewingConfiguration) o;

        if (mMinimalHeadroom != that.mMinimalHeadroom) {
            return false;
        }
        if (mMaximumStorage != that.mMaximumStorage) {
            return false;
        }
        if (mTotalDownloads != that.mTotalDownloads) {
            return false;
        }
        if (mMaximumMoviesPerDevice != that.mMaximumMoviesPerDevice) {
            return false;
        }

        if (mHQProfile != that.mHQProfile) {
            return false;
        }
        if (mQProfile != that.mQProfile) {
            return false;
        }
        if (mHQAudioProfile != that.mHQAudioProfile) {
            return false;
        }
        if (mIsReplayOfflineEntitled != that.mIsReplayOfflineEntitled) {
            return false;
        }
        if (mIsVodOfflineEntitled != that.mIsVodOfflineEntitled) {
            return false;
        }
        return mMQAudioProfile == that.mMQAudioProfile;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half; with the
        // default 512 the high half is 0, so the seed is 512. Each later numeric field is mixed in
        // with the multiply-by-31 step.
        int result = (int) (mMinimalHeadroom ^ (mMinimalHeadroom >>> 32));
        result = 31 * result + (int) (mMaximumStorage ^ (mMaximumStorage >>> 32));
        result = 31 * result + mTotalDownloads;
        result = 31 * result + mMaximumMoviesPerDevice;
        result = 31 * result + mHQProfile;
        result = 31 * result + mQProfile;
        result = 31 * result + mHQAudioProfile;
        result = 31 * result + mMQAudioProfile;
        // The two booleans are XORed in as 1231 or 1237 instead of joining the 31 chain, so
        // swapping their values gives the same hash; equal objects under equals still hash
        // equally.
        return (mIsReplayOfflineEntitled ? 1231 : 1237) ^ result ^ (mIsVodOfflineEntitled ? 1231 : 1237);
    }

}
