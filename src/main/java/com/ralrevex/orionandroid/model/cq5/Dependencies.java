/*
 * Holds the base URLs of the configuration's services and the recording management service, which
 * is an object of its own, all as Gson reads them. The getters return the fields as they are, with
 * no defaults. CQ5 wraps each of them with the null checks along its chain.
 */
package com.ralrevex.orionandroid.model.cq5;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The services the configuration depends on, each by its base URL. A service that is absent stays
 * null.
 */
public class Dependencies implements Serializable {
    @SerializedName("bookmarkService")
    private String bookmarkServiceUrl;
    @SerializedName("continueWatchingService")
    private String continueWatchingServiceUrl;
    @SerializedName("personalizationService")
    private String personalizationServiceUrl;
    @SerializedName("replayCatalogService")
    private String replayCatalogServiceUrl;
    @SerializedName("watchListService")
    private String watchListServiceUrl;
    @SerializedName("thumbnailService")
    private String thumbnailServiceUrl;
    /**
     * An empty string is returned here as it is; CQ5.hasDpsDependency treats an empty DPS URL the
     * same as a missing one.
     */
    @SerializedName("dps")
    private String dpsUrl;
    /**
     * A nested object, not a URL; CQ5 reads its URL and paddings through it.
     */
    @SerializedName("recordingManagementService")
    private RecordingManagementService recordingManagementService;

    public String getBookmarkServiceUrl() {
        return bookmarkServiceUrl;
    }

    public String getContinueWatchingServiceUrl() {
        return continueWatchingServiceUrl;
    }

    public String getPersonalizationServiceUrl() {
        return personalizationServiceUrl;
    }

    public String getReplayCatalogServiceUrl() {
        return replayCatalogServiceUrl;
    }

    public String getWatchListServiceUrl() {
        return watchListServiceUrl;
    }

    public String getThumbnailServiceUrl() {
        return thumbnailServiceUrl;
    }

    public String getDpsUrl() {
        return dpsUrl;
    }

    public RecordingManagementService getRecordingManagementService() {
        return recordingManagementService;
    }
}
