/*
 * Each getter walks a chain that starts at jcrContent, goes to Dependencies, and then to
 * RecordingManagementService. It stops at the first missing link and returns that type's fallback.
 * Only m4w, purchaseForcedCacheTime and virtualProfilesEnabled sit beside the content rather than
 * inside it. The content type here is the cq5 package's own JcrContent, not the one in model.cq.
 */
package com.ralrevex.orionandroid.model.cq5;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.cq5.m4w.M4W;

import java.io.Serializable;
import java.util.List;

/**
 * The app configuration as the CQ5 endpoint serves it: its "jcr:content" and the settings beside
 * it. The getters that read the content or its dependencies give null, false or 0 when those are
 * absent.
 */
public class CQ5 implements Serializable {
    @SerializedName("jcr:content")
    private JcrContent jcrContent;
    @SerializedName("m4w")
    private M4W m4w;
    /**
     * Boxed so that an absent key stays null rather than reading as 0 milliseconds.
     */
    @SerializedName("purchaseForcedCacheTime")
    private Long purchaseForcedCacheTime;
    /**
     * A primitive, so Gson leaves it false when the key is absent.
     */
    @SerializedName("virtualProfilesEnabled")
    private boolean virtualProfilesEnabled;

    public JcrContent getJcrContent() {
        return jcrContent;
    }

    public M4W getM4w() {
        return m4w;
    }

    /**
     * Milliseconds that purchases stay cached; null when not configured.
     */
    @Nullable
    public Long getPurchaseForcedCacheTime() {
        return purchaseForcedCacheTime;
    }

    public boolean isVirtualProfilesEnabled() {
        return virtualProfilesEnabled;
    }

    @Nullable
    public InAppFlowParams getInAppParams() {
        // Null both when the content is absent and when the content has no in-app flow parameters;
        // callers cannot tell these cases apart.
        return jcrContent == null ? null : jcrContent.getInAppFlowParams();
    }

    @Nullable
    public String getBaseUrl() {
        return jcrContent == null ? null : jcrContent.getOESPBaseURL();
    }

    @Nullable
    public String getMessageBrokerUrl() {
        return jcrContent == null ? null : jcrContent.getMessageBrokerUrl();
    }

    @Nullable
    public String getOespStreamingUrlPlaceholder() {
        return jcrContent == null ? null : jcrContent.getOespStreamingUrlPlaceholder();
    }

    @Nullable
    public String getShareUrl() {
        return jcrContent == null ? null : jcrContent.getShareURL();
    }

    @Nullable
    public String getPolicy2Text() {
        return jcrContent == null ? null : jcrContent.getPolicy2Text();
    }

    @Nullable
    public String getPolicy3Text() {
        return jcrContent == null ? null : jcrContent.getPolicy3Text();
    }

    @Nullable
    public String getParentalAccessType() {
        return jcrContent == null ? null : jcrContent.getParentalAccessType();
    }

    @Nullable
    public Integer getEpisodeNumberThreshold() {
        // Boxed so that a missing threshold stays null rather than becoming 0.
        return jcrContent == null ? null : jcrContent.getEpisodeNumberThreshold();
    }

    @Nullable
    public List<String> getPermissions() {
        return jcrContent == null ? null : jcrContent.getPermissions();
    }

    @Nullable
    public List<String> getForcedAnonymousUserPermissions() {
        return jcrContent == null ? null : jcrContent.getForcedAnonymousUserPermissions();
    }

    @Nullable
    public List<WelcomeFeatureEntity> getMainFeatures() {
        return jcrContent == null ? null : jcrContent.getMainFeatures();
    }

    @Nullable
    public List<WelcomeFeatureEntity> getNewFeatures() {
        return jcrContent == null ? null : jcrContent.getNewFeatures();
    }

    public int getEpgHoursBackward() {
        // Gives 0 without content, which reads the same as a configured window of zero hours.
        return jcrContent == null ? 0 : jcrContent.getEpgHoursBackward();
    }

    public int getEpgHoursForward() {
        return jcrContent == null ? 0 : jcrContent.getEpgHoursForward();
    }

    /**
     * The forward window with replay, or the no-replay one without it.
     */
    public int getEpgHoursForward(boolean hasReplay) {
        // With hasReplay true this returns the replay window and with false the no-replay window;
        // without content both paths give 0. There is no matching overload for the backward
        // window.
        return hasReplay ? getEpgHoursForward() : getEpgHoursForwardNoReplay();
    }

    public int getEpgHoursBackwardNoReplay() {
        return jcrContent == null ? 0 : jcrContent.getEpgHoursBackwardNoReplay();
    }

    public int getEpgHoursForwardNoReplay() {
        return jcrContent == null ? 0 : jcrContent.getEpgHoursForwardNoReplay();
    }

    public int getRecordingRetentionDays() {
        return jcrContent == null ? 0 : jcrContent.getRecordingRetentionDays();
    }

    public boolean isRecordingRetentionEnabled() {
        // The && short-circuits, so the content is only dereferenced when it is present; absent
        // content reads as disabled.
        return jcrContent != null && jcrContent.isRecordingRetentionEnabled();
    }

    public boolean isOfflineViewingEnabled() {
        return jcrContent != null && jcrContent.isOfflineViewingEnabled();
    }

    public boolean isVoiceSearchEnabled() {
        return jcrContent != null && jcrContent.isVoiceSearchEnabled();
    }

    public boolean isAllowChromeCastStreaming() {
        return jcrContent != null && jcrContent.isAllowChromeCastStreaming();
    }

    public boolean isEnableFutureReplayIcon() {
        return jcrContent != null && jcrContent.isEnableFutureReplayIcon();
    }

    public boolean isEnableInAppRegistration() {
        return jcrContent != null && jcrContent.isEnableInAppRegistration();
    }

    @Nullable
    public RecordingStatesCache getRecordingStatesCache() {
        return jcrContent == null ? null : jcrContent.getRecordingStatesCache();
    }

    /**
     * Private, so callers reach the dependencies only through the URL getters below, each with its
     * own null guard.
     */
    @Nullable
    private Dependencies getDependencies() {
        return jcrContent == null ? null : jcrContent.getDependencies();
    }

    @Nullable
    public String getBookmarkServiceUrl() {
        // Keeps the result in a local so the chain is walked only once per call.
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getBookmarkServiceUrl();
    }

    @Nullable
    public String getContinueWatchingServiceUrl() {
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getContinueWatchingServiceUrl();
    }

    @Nullable
    public String getPersonalizationServiceUrl() {
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getPersonalizationServiceUrl();
    }

    @Nullable
    public String getReplayCatalogServiceUrl() {
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getReplayCatalogServiceUrl();
    }

    @Nullable
    public String getWatchListServiceUrl() {
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getWatchListServiceUrl();
    }

    @Nullable
    public String getThumbnailServiceUrl() {
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getThumbnailServiceUrl();
    }

    /**
     * True when the configuration names a DPS service.
     */
    public boolean hasDpsDependency() {
        Dependencies dependencies = getDependencies();
        // False for a missing DPS URL and for an empty one; any non-empty string gives true. For
        // example, "" gives false while "x" gives true.
        return dependencies != null && dependencies.getDpsUrl() != null && !dependencies.getDpsUrl().isEmpty();
    }

    /**
     * Private like getDependencies; it is null when the content, the dependencies or the service
     * is absent.
     */
    @Nullable
    private RecordingManagementService getRecordingManagementService() {
        Dependencies dependencies = getDependencies();
        return dependencies == null ? null : dependencies.getRecordingManagementService();
    }

    @Nullable
    public String getRecordingManagementServiceUrl() {
        RecordingManagementService service = getRecordingManagementService();
        // Null when any link of the chain is absent, and also when the service itself has no URL.
        return service == null ? null : service.getUrl();
    }

    @Nullable
    public Padding getRecordingPrePadding() {
        RecordingManagementService service = getRecordingManagementService();
        // The pre and post paddings are read through the same guarded chain; either can be null on
        // its own.
        return service == null ? null : service.getPrePaddings();
    }

    @Nullable
    public Padding getRecordingPostPadding() {
        RecordingManagementService service = getRecordingManagementService();
        return service == null ? null : service.getPostPaddings();
    }
}
