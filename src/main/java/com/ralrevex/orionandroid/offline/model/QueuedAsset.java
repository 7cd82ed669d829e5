/*
 * QueuedAsset represents one entry of the offline download queue. It is created by the public
 * constructor or rebuilt from a Parcel, then filled either from a download SDK asset
 * (initDataFromIAsset, initDataFromAsset) or from a database cursor row
 * (initDataFromBriridorCursor). Each of these init paths maps a download status and error count to
 * an integer queue state and computes progress in percent and size in MB. For state 3 it also
 * derives an expiration time from second-based windows, and for state 4 it records the error count
 * and time in key-value metadata held by BaseAsset. compareTo orders items for the list by group,
 * then state, then error count and creation time.
 */
package com.ralrevex.orionandroid.offline.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.offline.OfflineQueueState;
import com.ralrevex.orionandroid.offline.preferences.OfflinePreferences;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.offline.StreamType;
import com.briridor.virtuososdk.client.IAsset;

public final class QueuedAsset extends BaseAsset implements IQueuedAsset {

    /**
     * Android rebuilds instances through the private Parcel constructor, which must read fields in
     * the same order writeToParcel writes them.
     */
    public static final Parcelable.Creator<QueuedAsset> CREATOR = new Parcelable.Creator<QueuedAsset>() {
        @Override
        public QueuedAsset createFromParcel(Parcel in) {
            return new QueuedAsset(in);
        }

        @Override
        public QueuedAsset[] newArray(int size) {
            return new QueuedAsset[size];
        }
    };
    /**
     * Keys into the BaseAsset metadata store, read with opt* and written with put followed by
     * updateHgoMetaDataInString.
     */
    private static final String IS_NOT_AVAILABLE = "IS_NOT_AVAILABLE";
    private static final String LAST_ERROR_TIME = "LAST_ERROR_TIME";
    private static final String LAST_ERROR_COUNT = "LAST_ERROR_COUNT";
    /**
     * Values produced by getUnifiedErrorCode and stored in mErrorCode.
     */
    private static final int UNIFIED_BLOCKED_HTTP_ERROR_CODE = 10101;
    private static final int UNIFIED_ERROR_FILE_CODE = 10102;
    private static final int UNIFIED_ERROR_FILE_EXPECTED_SIZE_CODE = 10103;
    private static final int UNIFIED_ERROR_MIME_TYPE_CODE = 10105;
    private static final int UNIFIED_ERROR_UNKNOWN_CODE = 10110;
    private static final int UNIFIED_ERRORS_MAXED_CODE = 10111;
    /**
     * Divisor turning byte counts into whole megabytes for mCurrentSize; the int result is
     * truncated, so 5,500,000 bytes becomes 5.
     */
    private static final int BYTES_IN_MB = 1024 * 1024;
    /**
     * Group ids used by getGroup and compareTo; items in DOWNLOADING_GROUP sort before
     * DOWNLOADED_GROUP.
     */
    private static final int DOWNLOADED_GROUP = 0;
    private static final int DOWNLOADING_GROUP = 1;
    /**
     * Transient and not written by writeToParcel, so a parcelled copy has no bookmark until
     * setBookmark is called again.
     */
    private transient IBookmark mBookmark;
    private final String mProtectionKey;

    private int mState;
    private String mUuid;
    private int mDownloadingProgress;
    private int mCurrentSize;
    private long mCompletionTime;
    private long mExpirationTime;
    private long mEAP;
    private long mCreationTime;
    private int mAssetStatus;
    private int mErrorCode;
    private int mType = -1;

    /**
     * Reads superclass data first, then each field in exactly the order of writeToParcel; changing
     * one side without the other shifts every later value.
     */
    private QueuedAsset(Parcel in) {
        super(in);
        mUuid = in.readString();
        mDownloadingProgress = in.readInt();
        mExpirationTime = in.readLong();
        mCompletionTime = in.readLong();
        mEAP = in.readLong();
        mState = in.readInt();
        mCurrentSize = in.readInt();
        mCreationTime = in.readLong();
        mErrorCode = in.readInt();
        mProtectionKey = in.readString();
        mType = in.readInt();
        mAssetStatus = in.readInt();
    }

    /**
     * New entries start in state 1 with zero progress, size and times; mExpirationTime and mEAP
     * stay at 0 until an init method computes them for state 3.
     */
    public QueuedAsset(String name, String title, String url, String protectionKey, int type) {
        super(name, title, url);
        mState = 1;
        mDownloadingProgress = 0;
        mCurrentSize = 0;
        mCreationTime = 0;
        mCompletionTime = 0;
        mErrorCode = 0;
        mProtectionKey = protectionKey;
        mType = type;
    }

    // Expiration is the earliest of the completion, first-play and end-window limits.
    private void calcTimeDescription(Long completeTime, Long fpEAP, Long fpEndWindow) {
        long endWindow;

        // A missing end window becomes 0, which isPositive rejects, so it turns into
        // Long.MAX_VALUE and imposes no limit.
        if (fpEndWindow != null) {
            endWindow = fpEndWindow;
        } else {
            endWindow = 0;
        }
        // Converts seconds to milliseconds, but only below Long.MAX_VALUE / 1000 so the
        // multiplication cannot overflow; for example, 1,700,000,000 becomes 1,700,000,000,000.
        if (isPositive(endWindow) && endWindow < Long.MAX_VALUE / 1000) {
            endWindow *= 1000;
        } else {
            endWindow = Long.MAX_VALUE;
        }

        // The other two limits come from convertSumToMilliseconds, which never returns null, so
        // the unboxing here is safe; when all three are Long.MAX_VALUE the asset never expires.
        long limit = Math.min(Math.min(fpEAP, completeTime), endWindow);
        // A limit already at or before server time forces state 6 and marks the expiration as -1
        // rather than a past timestamp.
        if (limit > IServerTime.Impl.get().getServerTime()) {
            mExpirationTime = limit;
        } else {
            mState = 6;
            mExpirationTime = -1;
        }
    }

    /**
     * No zero check here; the callers that read status, initDataFromIAsset and the cursor path,
     * return 0 progress themselves when the expected size is 0 or missing.
     */
    private double calculateProgress(double downloaded, double expected) {
        return downloaded / expected * 100;
    }

    /**
     * Cursor columns hold seconds. Completion time plus "ead" and first-play time plus "eap"
     * become millisecond deadlines, so completeTime 1000 with ead 86400 gives 87,400,000.
     */
    private void calculateTimeDescription(Cursor cursor) {
        Long eadFromM = CursorUtils.getLong("ead", cursor);
        Long completeTimeFromM = CursorUtils.getLong("completeTime", cursor);
        Long completeTimeAfterEtc = convertSumToMilliseconds(completeTimeFromM, eadFromM);
        Long firstPlayTimeFromM = CursorUtils.getLong("firstPlayTime", cursor);
        Long eapFromM = CursorUtils.getLong("eap", cursor);
        // mEAP keeps only the eap length in milliseconds, or Long.MAX_VALUE when it is missing or
        // not positive.
        mEAP = (isPositive(eapFromM)) ? eapFromM * 1000 : Long.MAX_VALUE;
        Long firstPlayAfterEtc = convertSumToMilliseconds(firstPlayTimeFromM, eapFromM);
        Long endWindowFromM = CursorUtils.getLong("endWindow", cursor);
        calcTimeDescription(completeTimeAfterEtc, firstPlayAfterEtc, endWindowFromM);
    }

    /**
     * Same computation as the cursor overload, with values taken from the SDK asset getters.
     */
    private void calculateTimeDescription(IAsset asset) {
        Long eadFromF = asset.getEad();
        Long completeTimeAfterEtc = convertSumToMilliseconds(asset.getCompletionTime(), eadFromF);
        Long firstPlayTimeFromF = asset.getFirstPlayTime();
        Long eapFromF = asset.getEap();
        mEAP = (isPositive(eapFromF)) ? eapFromF * 1000 : Long.MAX_VALUE;
        Long firstPlayAfterEtc = convertSumToMilliseconds(firstPlayTimeFromF, eapFromF);
        Long endWindowFromFLong = asset.getEndWindow();
        calcTimeDescription(completeTimeAfterEtc, firstPlayAfterEtc, endWindowFromFLong);
    }

    /**
     * Returns Long.MAX_VALUE, meaning no limit, unless both values are positive. For example, 10
     * and 20 give 30,000, while a null or 0 first-play time yields no first-play limit.
     */
    private long convertSumToMilliseconds(Long mViewTime, Long valueInSeconds) {
        Long result;
        if (isPositive(valueInSeconds) && isPositive(mViewTime)) {
            long sum = valueInSeconds + mViewTime;
            if (sum < Long.MAX_VALUE / 1000) {
                result = sum * 1000;
            } else {
                result = Long.MAX_VALUE;
            }
        } else {
            result = Long.MAX_VALUE;
        }
        return result;
    }

    /**
     * Group depends only on whether OfflineQueueState treats the current state as part of the
     * downloading section.
     */
    private int getGroup() {
        if (OfflineQueueState.StateMatcher.isStateInDownloadingSection(getState())) {
            return DOWNLOADING_GROUP;
        }
        return DOWNLOADED_GROUP;
    }

    private int getLastErrorCount() {
        return optInt(LAST_ERROR_COUNT, 0);
    }

    /**
     * Status 14 and any number not listed fall through to the unknown code.
     */
    private int getUnifiedErrorCode(int ptsError) {
        switch (ptsError) {
            case 6:
                return UNIFIED_BLOCKED_HTTP_ERROR_CODE;
            case 12:
                return UNIFIED_ERRORS_MAXED_CODE;
            case 8:
                return UNIFIED_ERROR_FILE_CODE;
            case 10:
                return UNIFIED_ERROR_FILE_EXPECTED_SIZE_CODE;
            case 9:
                return UNIFIED_ERROR_MIME_TYPE_CODE;
            case 14:
            default:
                return UNIFIED_ERROR_UNKNOWN_CODE;
        }
    }

    /**
     * Uses the default pause check, which reads OfflinePreferences.
     */
    private int initState(Integer errorType, int errorCount) {
        return initState(errorType, errorCount, new PausedByUserFunction());
    }

    // Maps a download status and its error count to a queue state.
    private int initState(Integer errorType, int errorCount, @NonNull IFunction<Void, Boolean> pausedByUserFunction) {
        // A missing status is treated as status 1 with zero errors, so it lands in the
        // running-or-paused branch below.
        if (null == errorType) {
            errorType = 1;
            errorCount = 0;
        }
        int state;
        switch (errorType) {
            // Statuses 4 and 6 become state 5 only at exactly three errors; otherwise they are 2
            // when paused by the user and 4 when not, so errorCount 2 while not paused gives 4.
            case 4:
            case 6:
                if (errorCount == 3) {
                    state = 5;
                } else {
                    if (pausedByUserFunction.apply(null)) {
                        state = 2;
                    } else {
                        state = 4;
                    }
                }
                break;
            case 0:
            case 12:
                state = 1;
                break;
            case 1:
            case 3:
                // The pause check only runs for these statuses and for 4/6 below three errors;
                // other statuses ignore the user pause.
                if (pausedByUserFunction.apply(null)) {
                    state = 2;
                } else {
                    state = 1;
                }
                break;
            case 2:
                state = 0;
                break;
            case 10:
                state = 3;
                break;
            // Status 11 becomes state 7 if the asset was flagged through setNotAvailable,
            // otherwise state 6.
            case 11:
                if (isNotAvailable()) {
                    state = 7;
                } else {
                    state = 6;
                }
                break;
            default:
                state = 5;
                break;
        }
        return state;
    }

    /**
     * A null or negative column value is stored as 0.
     */
    private long initTime(Cursor cursor, String columnName) {
        Long recordingTime = CursorUtils.getLong(columnName, cursor);
        long newRecordingTime;
        if (null == recordingTime || recordingTime < 0) {
            newRecordingTime = 0;
        } else {
            newRecordingTime = recordingTime;
        }
        return newRecordingTime;
    }

    /**
     * Any failure reading the preference is treated as not paused, so the state falls back to
     * running or error rather than paused.
     */
    private boolean isPausedByUser() {
        try {
            return OfflinePreferences.isPausedByUser();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isPositive(Long longValue) {
        return longValue != null && longValue > 0L;
    }

    /**
     * Each metadata setter writes its key and then calls updateHgoMetaDataInString.
     */
    private void setLastErrorCount(int lastErrorCount) {
        put(LAST_ERROR_COUNT, lastErrorCount);
        updateHgoMetaDataInString();
    }

    private void setLastErrorTime(long lastErrorTime) {
        put(LAST_ERROR_TIME, lastErrorTime);
        updateHgoMetaDataInString();
    }

    /**
     * Both values are written only when the count changes, so LAST_ERROR_TIME records when the
     * count last changed, not every refresh in state 4.
     */
    private void updateLastErrorParams(int errorCount) {
        int lastErrorCount = getLastErrorCount();
        if (errorCount != lastErrorCount) {
            setLastErrorTime(System.currentTimeMillis());
            setLastErrorCount(errorCount);
        }
    }

    @Override
    public int compareTo(@NonNull IBaseAssetItem another) {
        // Assumes every compared item is a QueuedAsset; any other IBaseAssetItem makes this cast
        // throw ClassCastException.
        QueuedAsset asset = (QueuedAsset) another;
        int group = asset.getGroup();
        int thisGroup = getGroup();
        if (group == thisGroup) {
            if (thisGroup == DOWNLOADED_GROUP) {
                long completeTime = asset.mCompletionTime;
                // Within the downloaded group, later completion times sort first.
                return (int) (completeTime - mCompletionTime);
            } else {
                int otherState = asset.mState;
                if (mState == otherState) {
                    // Among items sharing state 2, fewer recorded errors come first, then earlier
                    // creation time; all other shared states order only by creation time.
                    if (mState == 2) {
                        if (getLastErrorCount() == asset.getLastErrorCount()) {
                            long otherCreationTime = asset.mCreationTime;
                            return (int) (mCreationTime - otherCreationTime);
                        } else {
                            return getLastErrorCount() - asset.getLastErrorCount();
                        }
                    } else {
                        long otherCreationTime = asset.mCreationTime;
                        return (int) (mCreationTime - otherCreationTime);
                    }
                } else {
                    // Different states inside the downloading group sort by the lower state number
                    // first.
                    return mState - otherState;
                }
            }
        } else {
            // If this item is downloading (1) and the other is downloaded (0), the result is -1,
            // putting downloading items first.
            return group - thisGroup;
        }
    }

    @Override
    public int getAssetStatus() {
        return mAssetStatus;
    }

    @Override
    public IBookmark getBookmark() {
        return mBookmark;
    }

    @Override
    public long getCompletionTime() {
        return mCompletionTime;
    }

    @Override
    public long getCreationTime() {
        return mCreationTime;
    }

    @Override
    public int getDownloadingProgress() {
        return mDownloadingProgress;
    }

    @Override
    public int getDuration() {
        return optInt("DURATION", 0);
    }

    @Override
    public long getEAP() {
        return mEAP;
    }

    @Override
    public String getEpisodeNumber() {
        return optString("seriesEpisodeNumber");
    }

    @Override
    public long getExpirationTime() {
        return mExpirationTime;
    }

    @Override
    public String getImageUrl() {
        return optString("IMAGE");
    }

    @Nullable
    @Override
    public String getImageUrlLand() {
        return optString("IMAGE_URL_LAND");
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return optString("IMAGE_URL_PORTRAIT");
    }

    @Override
    public long getLastErrorTime() {
        return optLong(LAST_ERROR_TIME, 0);
    }

    /**
     * Non-replay items always report an empty id.
     */
    @Override
    public String getListingCridImiId() {
        if (isReplay()) {
            return optString("LISTING_CRID_IMI");
        }
        return "";
    }

    @Override
    public String getProtectionKey() {
        return mProtectionKey;
    }

    @Override
    public String getSeasonNumber() {
        return optString("seriesNumber");
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * Padding is read from metadata only for replays; other items report 0.
     */
    @Override
    public long getStationRecordingPaddingInMillis() {
        if (isReplay()) {
            return optInt("STATION_RECORDING_PADDING", 0);
        }
        return 0L;
    }

    /**
     * Replays and movies show their own title; other items show the media group title.
     */
    @Override
    public String getTitle() {
        if (isReplay() || isMovie()) {
            return super.getTitle();
        }
        return super.getMediaGroupTitle();
    }

    @Override
    public int getTitleCardType() {
        return mType;
    }

    @Override
    public int getType() {
        // Mirrors getGroup: 1 for the downloading section, 2 otherwise.
        if (OfflineQueueState.StateMatcher.isStateInDownloadingSection(getState())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getUnifiedFailedErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public int getUsedSpaceMB() {
        return mCurrentSize;
    }

    @Override
    public String getUuid() {
        return mUuid;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Refreshes status, progress, size and completion time only; unlike initDataFromIAsset it
     * leaves mState, expiration and error metadata unchanged.
     */
    public void initDataFromAsset(IAsset asset) {
        initJsonObject();
        mAssetStatus = asset.getDownloadStatus();
        mCompletionTime = asset.getCompletionTime();
        double currentSize = asset.getCurrentSize();
        mDownloadingProgress = (int) calculateProgress(currentSize, asset.getExpectedSize());
        mUuid = asset.getUuid();
        mCurrentSize = (int) (currentSize / BYTES_IN_MB);
    }

    /**
     * The state must be computed first, because the expiration and error-metadata steps below run
     * only for states 3 and 4.
     */
    public void initDataFromIAsset(IAsset asset) {
        initJsonObject();
        int errorCount = (int) asset.getErrorCount();
        int errorType = asset.getDownloadStatus();
        mState = initState(errorType, errorCount);
        mUuid = asset.getUuid();
        double size = asset.getExpectedSize();
        double currentSize = asset.getCurrentSize();
        // Progress is a truncated percentage, so 25 of 100 gives 25, and a zero expected size
        // gives 0.
        mDownloadingProgress = size == 0 ? 0 : (int) calculateProgress(currentSize, size);
        if (mState == 3) {
            calculateTimeDescription(asset);
        }
        if (mState == 4) {
            updateLastErrorParams(errorCount);
        }
        mCompletionTime = asset.getCompletionTime();
        mCurrentSize = (int) (currentSize / BYTES_IN_MB);
    }

    public void initDataFromBriridorCursor(Cursor cursor) {
        initDataFromBriridorCursor(cursor, new PausedByUserFunction());
    }

    /**
     * The pause check is passed in so callers can supply their own instead of reading preferences.
     */
    public void initDataFromBriridorCursor(Cursor cursor, @NonNull IFunction<Void, Boolean> pausedByUserFunction) {
        initJsonObject();
        Integer errorType = CursorUtils.getInt("errorType", cursor);
        // A missing status is stored as 1, matching the default that initState applies to a null
        // status.
        if (null == errorType) {
            mAssetStatus = 1;
        } else {
            mAssetStatus = errorType;
        }
        int errorCount = CursorUtils.getSafeInt("errorCount", cursor);
        mState = initState(errorType, errorCount, pausedByUserFunction);
        Long expectedSize = CursorUtils.getLong("expectedSize", cursor);
        Long currentSize = CursorUtils.getLong("currentSize", cursor);
        mCreationTime = initTime(cursor, "creationTime");
        mCompletionTime = initTime(cursor, "completeTime");
        // As in the SDK path, expiration is derived only for state 3, after the state is known.
        if (mState == 3) {
            calculateTimeDescription(cursor);
        }
        if (mState == 4) {
            updateLastErrorParams(errorCount);
        }
        // Progress is 0 if either size is missing or the expected size is 0.
        mDownloadingProgress = expectedSize == null || currentSize == null || expectedSize == 0 ? 0 : (int) calculateProgress(currentSize, expectedSize);
        mUuid = CursorUtils.getString("uuid", cursor);
        // Float division before truncation; a missing size counts as 0 MB.
        mCurrentSize = currentSize == null ? 0 : (int) (currentSize / (float) BYTES_IN_MB);
        setStreamType(StreamType.from(CursorUtils.getInt("subContentType", cursor)));
    }

    @Override
    public boolean isAdultContent() {
        return optInt("IS_ADULT") != 0;
    }

    @Override
    public boolean isNotAvailable() {
        return optBoolean(IS_NOT_AVAILABLE, false);
    }

    @Override
    public boolean isOutOfCountryEnabled() {
        return optInt("OUT_OF_COUNTRY_ENABLED") != 0;
    }

    @Override
    public boolean isOutOfHomeEnabled() {
        return optInt("OUT_OF_HOME_ENABLED") != 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setBookmark(IBookmark mBookmark) {
        this.mBookmark = mBookmark;
    }

    @Override
    public void setCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }

    /**
     * This flag makes later status 11 map to state 7 instead of 6.
     */
    @Override
    public void setNotAvailable() {
        put(IS_NOT_AVAILABLE, true);
        updateHgoMetaDataInString();
    }

    /**
     * Stores the mapped code, not the raw number passed in.
     */
    @Override
    public void setUnifiedErrorCode(int ptsError) {
        this.mErrorCode = getUnifiedErrorCode(ptsError);
    }

    /**
     * The field order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUuid);
        dest.writeInt(mDownloadingProgress);
        dest.writeLong(mExpirationTime);
        dest.writeLong(mCompletionTime);
        dest.writeLong(mEAP);
        dest.writeInt(mState);
        dest.writeInt(mCurrentSize);
        dest.writeLong(mCreationTime);
        dest.writeInt(mErrorCode);
        dest.writeString(mProtectionKey);
        dest.writeInt(mType);
        dest.writeInt(mAssetStatus);
    }

    /**
     * Inner, non-static class, so each instance calls isPausedByUser on its enclosing QueuedAsset.
     */
    final class PausedByUserFunction implements IFunction<Void, Boolean> {
        @Override
        public Boolean apply(Void obj) {
            return isPausedByUser();
        }
    }
}
