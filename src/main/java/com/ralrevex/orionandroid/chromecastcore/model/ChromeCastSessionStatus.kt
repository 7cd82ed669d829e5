/*
 * Names the phases a cast session moves through, plus UNKNOWN.
 */
package com.ralrevex.orionandroid.chromecastcore.model

enum class ChromeCastSessionStatus {
    UNKNOWN,
    STARTING,
    STARTED,
    ENDING,
    ENDED,
    ;
}
