/*
 * Marks whether a domain error belongs to the SESSION or REMOTE scenario.
 */
package com.ralrevex.orionandroid.chromecastcore.model.error

enum class CastErrorScenario {
    SESSION,
    REMOTE,
    ;
}
