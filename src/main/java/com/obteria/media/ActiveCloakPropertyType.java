package com.obteria.media;

/**
 * Player properties that ActiveCloakMediaPlayer.setProperty sets for every player.
 */
public enum ActiveCloakPropertyType {
    MAXIMUM_BITRATE,
    MINIMUM_BITRATE
}
