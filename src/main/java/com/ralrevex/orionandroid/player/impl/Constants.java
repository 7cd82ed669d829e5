package com.ralrevex.orionandroid.player.impl;

/**
 * Values that the player's requests to the licence service share.
 */
final class Constants {

    /**
     * Sent as X-Client-Id.
     */
    static final String HTTP_CLIENT = "android";

    private Constants() {
    }
}
