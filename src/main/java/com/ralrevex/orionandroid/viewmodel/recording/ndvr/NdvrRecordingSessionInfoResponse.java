/*
 * Holds the session details for playing one network DVR recording, filled from JSON by Gson
 * through the @SerializedName keys and Serializable for Java serialization. There are no setters;
 * values are read only through the getters.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NdvrRecordingSessionInfoResponse implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("prePaddingTime")
    private long prePaddingTime;

    @SerializedName("postPaddingTime")
    private long postPaddingTime;

    @SerializedName("protectionKey")
    private String protectionKey;

    @SerializedName("contentLocator")
    private String contentLocator;

    @SerializedName("trickPlayControl")
    private String[] trickPlayControl;

    @SerializedName("thumbnailServiceUrl")
    private String thumbnailServiceUrl;

    @SerializedName("drmScheme")
    private String drmScheme;

    public String getContentLocator() {
        return contentLocator;
    }

    public String getDrmScheme() {
        return drmScheme;
    }

    public long getPostPaddingTime() {
        return postPaddingTime;
    }

    public long getPrePaddingTime() {
        return prePaddingTime;
    }

    public String getProtectionKey() {
        return protectionKey;
    }

    public String getThumbnailServiceUrl() {
        return thumbnailServiceUrl;
    }

    /**
     * Returns the array held under the JSON key trickPlayControl itself, not a copy, so a change
     * made by one caller is seen by every later reader of this object.
     */
    public String[] getTrickPlayControlPermissions() {
        return trickPlayControl;
    }

    public String getUrl() {
        return url;
    }
}
