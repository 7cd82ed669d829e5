/*
 * Grades cast errors as either WARNING or FATAL.
 */
package com.ralrevex.orionandroid.chromecastcore.model.error

enum class CastErrorLevel {
    WARNING,
    FATAL,
}
