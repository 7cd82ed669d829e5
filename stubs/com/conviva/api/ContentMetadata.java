/*
 * Stand-in for the Conviva video analytics SDK (com.conviva.api), which no registry serves:
 * what a session reports about the content played.
 */
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {

    public enum StreamType {
        LIVE, VOD
    }

    public String assetName;
    public Map<String, String> custom;
    public String streamUrl;
    public StreamType streamType;
    public String viewerId;
    public String applicationName;

    @Override
    public String toString() {
        return "ContentMetadata{assetName=" + assetName + ", streamType=" + streamType + ", streamUrl=" + streamUrl
                + ", viewerId=" + viewerId + ", applicationName=" + applicationName + ", custom=" + custom + "}";
    }
}
