package com.obteria.media;

/**
 * The kind of stream a URL names; the value is the stream type code that the engine and the
 * download events use (its index in values()).
 */
public enum ActiveCloakUrlType {
    HLS,
    IIS,
    ENVELOPE,
    DASH;

    public int getValue() {
        return ordinal();
    }
}
