/*
 * String constants for source types, kept in a source-only annotation; STARTOVER maps to
 * "reviewbuffer".
 */
package com.ralrevex.orionandroid.model.boxes.eos.model

@Retention(AnnotationRetention.SOURCE)
annotation class ContentType {
    companion object {
        const val LDVR = "localDVR"
        const val REPLAY = "replay"
        const val STARTOVER = "reviewbuffer"
        const val LINEAR = "linear"
        const val VOD = "VOD"
        const val NDVR = "nDVR"
    }
}
