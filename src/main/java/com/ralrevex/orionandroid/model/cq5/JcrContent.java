/*
 * Holds a configuration document that Gson fills from JSON, one field per key named in each
 * @SerializedName annotation. replayOptInType has no annotation, so Gson maps it by its field
 * name. Callers read settings through getters. A few getters fill in defaults when a value is
 * absent or empty: the no-replay EPG windows, the live scrubber threshold, and the tracking server
 * and report suite ID. Others reduce a raw string to a fixed answer: the replay opt-in type and
 * the back-office flag. A handful of setters let callers overwrite parsed values afterwards, which
 * changes what those getters return.
 */
package com.ralrevex.orionandroid.model.cq5;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.cq5.features.Features;

import java.io.Serializable;
import java.util.List;

/**
 * Primitive fields fall back to 0 or false when their key is missing from the JSON. Boxed fields
 * (Integer, Boolean, Long) stay null instead, which is why several getters test for null before
 * returning. Getters return the stored references directly, so lists and nested objects are shared
 * with the caller.
 */
public class JcrContent implements Serializable {
    /**
     * Returned by getTrackingServer when the parsed trackingServer is empty according to
     * StringUtil.isEmpty.
     */
    private static final String DEFAULT_TRACKING_SERVER = "metrics.example";
    /**
     * Returned by getTrackingRSID when the parsed trackingRSID is empty according to
     * StringUtil.isEmpty.
     */
    private static final String DEFAULT_TRACKING_RSID = "REPORT_SUITE_ID";
    /**
     * Read through getLaunchesUntilReminder and can be replaced with setRatingLaunchesUntilPrompt.
     * A missing key leaves it 0.
     */
    @SerializedName("ratingLaunchesUntilPrompt")
    private int ratingLaunchesUntilPrompt;
    /**
     * Read through getDistinctLaunchesUntilPrompt. This one has no setter, so only the JSON sets
     * it.
     */
    @SerializedName("ratingDistinctLaunchesUntilPrompt")
    private int ratingDistinctLaunchesUntilPrompt;
    /**
     * Read through getDaysUntilReminder and can be replaced with setRatingDaysUntilPrompt.
     */
    @SerializedName("ratingDaysUntilPrompt")
    private int ratingDaysUntilPrompt;
    @SerializedName("epgHoursBackward")
    private int epgHoursBackward;
    @SerializedName("recommendationSettingsRepresentation")
    private String recommendationSettingsRepresentation;
    @SerializedName("applicationLatestAvailableVersion")
    private String applicationLatestAvailableVersion;
    @SerializedName("applicationMinSupportedVersion")
    private String applicationMinSupportedVersion;
    @SerializedName("dependencies")
    private Dependencies mDependencies;
    /**
     * Boxed, so it stays null when the key is absent. The getter passes null through unchanged.
     */
    @SerializedName("maxCustomerSegmentToReport")
    private Integer maxCustomerSegmentToReport;

    /**
     * 10 × 60 × 1000 = 600,000 ms, i.e. ten minutes. getLiveScrubberThresholdDuration returns it
     * when reviewBufferDurationThreshold is absent. It has package access, so same-package code
     * can compare against it.
     */
    static final long DEFAULT_LIVE_SCRUBBER_THESHOLD_DURATION = 10 * 60 * 1000L;

    /**
     * Used in the rating getters' comparisons. This and the two constants below are all zero.
     */
    private static final int DEFAULT_LAUNCHES_UNTIL_PROMPT = 0;
    private static final int DEFAULT_DISTINCT_LAUNCHES_UNTIL_PROMPT = 0;
    private static final int DEFAULT_DAYS_UNTIL_PROMPT = 0;

    @SerializedName("useSSO")
    private boolean useSSO;
    @SerializedName("shareURL")
    private String shareURL;
    @SerializedName("shareImage")
    private String shareImage;
    @SerializedName("enableContentAttribution")
    private boolean enableContentAttribution;
    @SerializedName("policy2Text")
    private String policy2Text;

    @SerializedName("policy3Text")
    private String policy3Text;

    @SerializedName("policy1Text")
    private String policy1Text;

    @SerializedName("showProvidersPage")
    private boolean showProvidersPage;

    @SerializedName("displayProvidersInWatchTV")
    private boolean displayProvidersInWatchTV;

    @SerializedName("commonProtectionKey")
    private String commonProtectionKey;

    @SerializedName("epgHoursForward")
    private int epgHoursForward;

    /**
     * Boxed so that "absent" can be told apart from an explicit 0. The getter substitutes 1 only
     * when this is null.
     */
    @SerializedName("epgHoursBackwardNoReplay")
    private Integer epgHoursBackwardNoReplay;

    /**
     * Boxed for the same reason; when it is null the getter substitutes 168, which is 7 × 24.
     */
    @SerializedName("epgHoursForwardNoReplay")
    private Integer epgHoursForwardNoReplay;

    @SerializedName("mainFeatures")
    private List<WelcomeFeatureEntity> mainFeatures;

    @SerializedName("newFeatures")
    private List<WelcomeFeatureEntity> newFeatures;

    @SerializedName("allowChromeCastStreaming")
    private boolean allowChromeCastStreaming;
    /**
     * Null when the key is absent. getPermissions hands back this same list instance.
     */
    @SerializedName("permissions")
    private List<String> permissions;
    @SerializedName("forcedAnonymousUserPermissions")
    private List<String> forcedAnonymousUserPermissions;
    @SerializedName("displayLoginAcceptMessage")
    private boolean displayLoginAcceptMessage;
    @SerializedName("enableFutureReplayIcon")
    private boolean enableFutureReplayIcon;
    @SerializedName("allowParentalSettingsChange")
    private Boolean allowParentalSettingsChange;
    /**
     * The initializer runs when the object is constructed. So when the key is missing the getter
     * returns false rather than null, unlike allowParentalSettingsChange.
     */
    @SerializedName("allowProviderSelectionMyPrime")
    private Boolean allowProviderSelectionMyPrime = false;
    @SerializedName("allowPINChange")
    private boolean allowPINChange;
    @SerializedName("allowRecommendationsFeeds")
    private boolean allowRecommendationsFeeds;
    @SerializedName("allowRecommendationsTitlecards")
    private boolean allowRecommendationsTitlecards;
    @SerializedName("parentalAccessType")
    private String parentalAccessType;
    @SerializedName("episodeNumberThreshold")
    private Integer episodeNumberThreshold;
    @SerializedName("OESPVersion")
    private Integer oespVersion;
    private String replayOptInType;
    @SerializedName("allowOfflineViewing")
    private boolean allowOfflineViewing;
    @SerializedName("liveStillsUpdatePeriod")
    private Integer liveStillsUpdatePeriod;
    @SerializedName("hideMediaboxSection")
    private boolean hideMediaboxSection;
    @SerializedName("hideHomeScreen")
    private boolean hideHomeScreen;
    @SerializedName("backoffice")
    private String backoffice;
    @SerializedName("enableInAppRegistration")
    private boolean enableInAppRegistration;
    @SerializedName("enableDeviceRegistration")
    private boolean enableDeviceRegistration;
    @SerializedName("displayRentedSection")
    private boolean displayRentedSection;
    @SerializedName("ndvrFPA")
    private boolean ndvrFPA;

    /**
     * Holds the threshold in seconds. getLiveScrubberThresholdDuration multiplies it by 1000 to
     * get milliseconds, and null means the key was absent.
     */
    @SerializedName("reviewBufferDurationThreshold")
    private Long mLiveScrubberThresholdDuration;

    @SerializedName("OESPBaseURL")
    private String OESPBaseURL;

    @SerializedName("OESPStreamingURLPlaceholder")
    private String oespStreamingUrlPlaceholder;

    @SerializedName("MessageBrokerURL")
    private String messageBrokerUrl;

    @SerializedName("mediaSampleId")
    private String mediaSampleId;

    @SerializedName("mediaSampleContentId")
    private String mediaSampleContentId;

    @SerializedName("mediaSampleURL")
    private String mediaSampleURL;

    @SerializedName("analytics")
    private AnalyticsConfig analyticsConfig;

    @SerializedName("recordingsManagement")
    private String recordingsManagement;

    @SerializedName("inAppFlowParams")
    private InAppFlowParams mInAppFlowParams;

    @SerializedName("replacementDate")
    private String replacementDate;

    @SerializedName("replacementAppId")
    private String replacementAppId;

    @SerializedName("replacementIsOptional")
    private Boolean replacementIsOptional;

    @SerializedName("recordingRetentionDays")
    private int recordingRetentionDays;

    @SerializedName("recordingStatesCache")
    private RecordingStatesCache mRecordingStatesCache;

    @SerializedName("features")
    private Features mFeatures;

    /**
     * The JSON key is "recordingRetentionDefaultChoice", but it is exposed through
     * isRecordingRetentionEnabled.
     */
    @SerializedName("recordingRetentionDefaultChoice")
    private boolean mRecordingRetentionDefaultChoice;

    @SerializedName("sportsPurchasesAvailable")
    private boolean sportsPurchasesAvailable;

    @SerializedName("sportsPurchasesFeedId")
    private String sportsPurchasesFeedId;

    @SerializedName("welcomeVideoUrl")
    private String welcomeVideoUrl;

    @SerializedName("welcomeVideoPreviewUrl")
    private String welcomeVideoPreviewUrl;

    @SerializedName("trackingRSID")
    private String trackingRSID;

    @SerializedName("trackingServer")
    private String trackingServer;

    @SerializedName("voiceSearchEnabled")
    private boolean voiceSearchEnabled;

    @SerializedName("allowChromeCastStreamingNDVR")
    private boolean allowChromeCastStreamingNdvr;

    @SerializedName("allowChromeCastStreamingReplay")
    private boolean allowChromeCastStreamingReplay;

    @SerializedName("allowChromeCastStreamingStartover")
    private boolean allowChromeCastStreamingStartover;

    @SerializedName("aspotURL")
    private String aspotURL;

    @SerializedName("locationValidation")
    private LocationValidationSettings mLocationValidationSettings;

    /**
     * Returns "box" only when StringUtil.isEquals matches the stored value against "box"; every
     * other outcome returns "direct". Callers therefore only ever see one of these two strings,
     * whatever the JSON held.
     */
    public String getReplayOptInType() {
        if (!StringUtil.isEquals("box", replayOptInType)) {
            return "direct";
        } else {
            return "box";
        }
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public boolean isNdvrFullProgramAvailabilityEnabled() {
        return ndvrFPA;
    }

    public boolean isEnableContentAttribution() {
        return enableContentAttribution;
    }

    public boolean isAllowChromeCastStreaming() {
        return allowChromeCastStreaming;
    }

    /**
     * Boxed return type, but the field initializer means it is false rather than null when the key
     * is absent.
     */
    public Boolean isAllowProviderSelectionMyPrime() {
        return allowProviderSelectionMyPrime;
    }

    public boolean isAllowRecommendationsFeeds() {
        return allowRecommendationsFeeds;
    }

    public boolean isAllowRecommendationsTitlecards() {
        return allowRecommendationsTitlecards;
    }

    public boolean isUseSso() {
        return useSSO;
    }

    public String getCommonProtectionKey() {
        return commonProtectionKey;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getPolicy1Text() {
        return policy1Text;
    }

    public String getPolicy2Text() {
        return policy2Text;
    }

    public String getPolicy3Text() {
        return policy3Text;
    }

    public boolean isShowProvidersPage() {
        return showProvidersPage;
    }

    public boolean isDisplayProvidersInWatchTV() {
        return displayProvidersInWatchTV;
    }

    public boolean isDisplayLoginAcceptMessage() {
        return displayLoginAcceptMessage;
    }

    public boolean isEnableFutureReplayIcon() {
        return enableFutureReplayIcon;
    }

    /**
     * Can return null when the key is absent, so unboxing it directly into a boolean would throw
     * NullPointerException.
     */
    public Boolean isAllowParentalSettingsChange() {
        return allowParentalSettingsChange;
    }

    public boolean isAllowPINChange() {
        return allowPINChange;
    }

    public String getParentalAccessType() {
        return parentalAccessType;
    }

    @Nullable
    public Dependencies getDependencies() {
        return mDependencies;
    }

    @Nullable
    public Integer getOespVersion() {
        return oespVersion;
    }

    public String getApplicationLatestAvailableVersion() {
        return applicationLatestAvailableVersion;
    }

    public void setApplicationLatestAvailableVersion(String applicationLatestAvailableVersion) {
        this.applicationLatestAvailableVersion = applicationLatestAvailableVersion;
    }

    public String getApplicationMinSupportedVersion() {
        return applicationMinSupportedVersion;
    }

    public void setApplicationMinSupportedVersion(String applicationMinSupportedVersion) {
        this.applicationMinSupportedVersion = applicationMinSupportedVersion;
    }

    public String getRecommendationSettingsRepresentation() {
        return recommendationSettingsRepresentation;
    }

    public Integer getEpisodeNumberThreshold() {
        return episodeNumberThreshold;
    }

    public int getRecordingRetentionDays() {
        return recordingRetentionDays;
    }

    /**
     * Overwrites the parsed value, and null is accepted.
     */
    public void setMaxCustomerSegmentToReport(Integer maxCustomerSegmentToReport) {

        this.maxCustomerSegmentToReport = maxCustomerSegmentToReport;
    }

    public Integer getMaxCustomerSegmentToReport() {
        return maxCustomerSegmentToReport;
    }

    @Nullable
    public AnalyticsConfig getAnalyticsConfig() {
        return analyticsConfig;
    }

    public List<WelcomeFeatureEntity> getMainFeatures() {
        return mainFeatures;
    }

    public List<WelcomeFeatureEntity> getNewFeatures() {
        return newFeatures;
    }

    public boolean isDisplayRentedSection() {
        return displayRentedSection;
    }

    public String getOESPBaseURL() {
        return OESPBaseURL;
    }

    public String getOespStreamingUrlPlaceholder() {
        return oespStreamingUrlPlaceholder;
    }

    public String getMessageBrokerUrl() {
        return messageBrokerUrl;
    }

    /**
     * Reads the field parsed from "recordingRetentionDefaultChoice".
     */
    public boolean isRecordingRetentionEnabled() {
        return mRecordingRetentionDefaultChoice;
    }

    @Nullable
    public RecordingStatesCache getRecordingStatesCache() {
        return mRecordingStatesCache;
    }

    public List<String> getForcedAnonymousUserPermissions() {
        return forcedAnonymousUserPermissions;
    }

    public boolean isEnableInAppRegistration() {
        return enableInAppRegistration;
    }

    public boolean isEnableDeviceRegistration() {
        return enableDeviceRegistration;
    }

    public InAppFlowParams getInAppFlowParams() {
        return mInAppFlowParams;
    }

    public String getReplacementDate() {
        return replacementDate;
    }

    public String getReplacementAppId() {
        return replacementAppId;
    }

    /**
     * Boxed, so null when the key is absent.
     */
    public Boolean getReplacementIsOptional() {
        return replacementIsOptional;
    }

    public boolean isOfflineViewingEnabled() {
        return allowOfflineViewing;
    }

    @Nullable
    public Integer getLiveStillsUpdatePeriod() {
        return liveStillsUpdatePeriod;
    }

    public int getEpgHoursBackward() {
        return epgHoursBackward;
    }

    public int getEpgHoursForward() {
        return epgHoursForward;
    }

    /**
     * Falls back to 1 only when the field is null. For example, a missing key gives 1, while an
     * explicit 0 in the JSON gives 0.
     */
    public int getEpgHoursBackwardNoReplay() {
        return epgHoursBackwardNoReplay != null ? epgHoursBackwardNoReplay : 1;
    }

    /**
     * Falls back to 168 only when the field is null. A configured 48 returns 48.
     */
    public int getEpgHoursForwardNoReplay() {
        return epgHoursForwardNoReplay != null ? epgHoursForwardNoReplay : 168;
    }

    /**
     * Boxes the argument into the field, so after any call the getter's default no longer applies.
     */
    public void setEpgHoursBackwardNoReplay(final int epgHoursBackwardNoReplay) {
        this.epgHoursBackwardNoReplay = epgHoursBackwardNoReplay;
    }

    public void setEpgHoursForwardNoReplay(final int epgHoursForwardNoReplay) {
        this.epgHoursForwardNoReplay = epgHoursForwardNoReplay;
    }

    public void setInAppFlowParams(InAppFlowParams inAppFlowParams) {
        mInAppFlowParams = inAppFlowParams;
    }

    public void setRatingDaysUntilPrompt(int ratingDaysUntilPrompt) {
        this.ratingDaysUntilPrompt = ratingDaysUntilPrompt;
    }

    public void setRatingLaunchesUntilPrompt(int ratingLaunchesUntilPrompt) {
        this.ratingLaunchesUntilPrompt = ratingLaunchesUntilPrompt;
    }

    public boolean isHideMediaboxSection() {
        return hideMediaboxSection;
    }

    /**
     * Returns a fixed 512 whatever the JSON contains.
     */
    public long getHeadroomSize() {
        return 512;
    }

    /**
     * Returns a fixed -1 whatever the JSON contains.
     */
    public long getMaxStorageSettings() {
        return -1;
    }

    public String getMediaSampleId() {
        return mediaSampleId;
    }

    public String getMediaSampleContentId() {
        return mediaSampleContentId;
    }

    public String getMediaSampleURL() {
        return mediaSampleURL;
    }

    /**
     * For example, a threshold of 30 gives 30 × 1000 = 30,000 ms, and a missing key gives the
     * 600,000 ms default.
     */
    public long getLiveScrubberThresholdDuration() {
        return mLiveScrubberThresholdDuration == null ? DEFAULT_LIVE_SCRUBBER_THESHOLD_DURATION : mLiveScrubberThresholdDuration * 1000L;
    }

    /**
     * Both branches yield the stored value. When it equals the zero default, that default (also 0)
     * is returned, so the result always matches ratingLaunchesUntilPrompt.
     */
    public int getLaunchesUntilReminder() {
        if (ratingLaunchesUntilPrompt == DEFAULT_LAUNCHES_UNTIL_PROMPT) {
            return DEFAULT_LAUNCHES_UNTIL_PROMPT;
        } else {
            return ratingLaunchesUntilPrompt;
        }
    }

    /**
     * Same pattern as getLaunchesUntilReminder: a missing key and an explicit 0 both return 0, and
     * any other count is returned as stored.
     */
    public int getDistinctLaunchesUntilPrompt() {
        if (ratingDistinctLaunchesUntilPrompt == DEFAULT_DISTINCT_LAUNCHES_UNTIL_PROMPT) {
            return DEFAULT_DISTINCT_LAUNCHES_UNTIL_PROMPT;
        } else {
            return ratingDistinctLaunchesUntilPrompt;
        }
    }

    /**
     * Same pattern again. For example, a configured 3 returns 3, and 0 returns the zero default.
     */
    public int getDaysUntilReminder() {
        if (ratingDaysUntilPrompt == DEFAULT_DAYS_UNTIL_PROMPT) {
            return DEFAULT_DAYS_UNTIL_PROMPT;
        } else {
            return ratingDaysUntilPrompt;
        }
    }

    @Nullable
    public Features getFeatures() {
        return mFeatures;
    }

    public boolean isSportsPurchasesAvailable() {
        return sportsPurchasesAvailable;
    }

    public String getSportsPurchasesFeedId() {
        return sportsPurchasesFeedId;
    }

    public String getWelcomeVideoUrl() {
        return welcomeVideoUrl;
    }

    public String getWelcomeVideoPreviewUrl() {
        return welcomeVideoPreviewUrl;
    }

    /**
     * Substitutes DEFAULT_TRACKING_RSID whenever StringUtil.isEmpty reports the parsed value
     * empty, so an empty string from the JSON never reaches callers.
     */
    public String getTrackingRSID() {
        return StringUtil.isEmpty(trackingRSID) ? DEFAULT_TRACKING_RSID : trackingRSID;
    }

    /**
     * Substitutes DEFAULT_TRACKING_SERVER whenever StringUtil.isEmpty reports the parsed value
     * empty.
     */
    public String getTrackingServer() {
        return StringUtil.isEmpty(trackingServer) ? DEFAULT_TRACKING_SERVER : trackingServer;
    }

    public boolean isVoiceSearchEnabled() {

        return voiceSearchEnabled;
    }

    public boolean isHomeScreenHidden() {
        return hideHomeScreen;
    }

    /**
     * Calls equals on the constant, so a null backoffice gives false instead of throwing.
     * String.equals is case-sensitive, so only the exact value BACK_OFFICE matches.
     */
    public boolean isBackOffice() {
        return BACK_OFFICE.equals(backoffice);
    }

    public boolean isAllowChromeCastStreamingNdvr() {

        return allowChromeCastStreamingNdvr;
    }

    public boolean isAllowChromeCastStreamingReplay() {

        return allowChromeCastStreamingReplay;
    }

    public boolean isAllowChromeCastStreamingStartover() {

        return allowChromeCastStreamingStartover;
    }

    public String getASpotURL() {
        return aspotURL;
    }

    /**
     * Returns null when the "locationValidation" key is absent.
     */
    public LocationValidationSettings getLocationValidationSettings() {
        return mLocationValidationSettings;
    }

    /**
     * Compared against backoffice in isBackOffice. Its place at the end of the class does not
     * matter, because it is a compile-time constant.
     */
    private static final String BACK_OFFICE = "obo";
}
