package com.ralrevex.orionandroid.viewmodel.sessioninfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A playout session of a listing or media item, filled by Gson. A key missing from the response
 * leaves its field null.
 */
public class SessionInfoResponse implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("protectionKey")
    private String protectionKey;

    @SerializedName("contentLocator")
    private String contentLocator;

    @SerializedName("thumbnailServiceUrl")
    private String thumbnailServiceUrl;

    @SerializedName("drmScheme")
    private String drmScheme;

    public String getUrl() {
        return url;
    }

    public String getProtectionKey() {
        return protectionKey;
    }

    public String getContentLocator() {
        return contentLocator;
    }

    public String getThumbnailServiceUrl() {
        return thumbnailServiceUrl;
    }

    public String getDrmScheme() {
        return drmScheme;
    }
}
