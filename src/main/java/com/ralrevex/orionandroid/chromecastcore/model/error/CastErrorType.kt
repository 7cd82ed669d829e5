/*
 * Classifies general cast errors, from GENERAL through PIN, concurrency, device limit and
 * availability cases.
 */
package com.ralrevex.orionandroid.chromecastcore.model.error

enum class CastErrorType {
    GENERAL,
    PARENTAL_PIN,
    ADULT_PIN,
    CONCURRENCY,
    DEVICE_LIMIT_REACHED,
    DEVICE_ACTION_LIMIT_REACHED,
    DEVICE_UNREGISTERED,
    CHANNEL_NOT_AVAILABLE,
    VIDEO_NOT_AVAILABLE,
    VIDEO_NOT_AVAILABLE_TIMEOUT,
    ;
}
