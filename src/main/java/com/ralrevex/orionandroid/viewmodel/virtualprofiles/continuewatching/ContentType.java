package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

/**
 * The content type of a continue watching item, as the service names it ("vod", "replay",
 * "network-recording", "local-recording").
 */
public enum ContentType {
    VOD("vod"),
    REPLAY("replay"),
    NETWORK_RECORDING("network-recording"),
    LOCAL_RECORDING("local-recording");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    /**
     * Null for a value that names no type.
     */
    public static ContentType getByValue(String value) {
        for (ContentType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
