/*
 * Names which cast source a domain error came from.
 */
package com.ralrevex.orionandroid.chromecastcore.model.error

enum class CastErrorComponent {
    CAST_STATUS_CODE,
    CONNECTION_CALLBACK,
    MEDIA_STATUS,
    ;
}
