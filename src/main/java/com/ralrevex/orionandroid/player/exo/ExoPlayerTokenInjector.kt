/*
 * Adds a vxttoken path parameter to a DASH stream URL so the stream request carries the playback
 * token. Paths with an "sdash" segment get the token on "sdash" itself. Otherwise it goes on the
 * segment after "dash", and any other URL is returned unchanged.
 */
package com.ralrevex.orionandroid.player.exo

import android.net.Uri

class ExoPlayerTokenInjector {

    companion object {

        fun injectToken(videoStream: String,
                        token: String): Uri {
            val uri = Uri.parse(videoStream)
            val pathSegments = uri.pathSegments

            when {
                // Every "sdash" in the path is rewritten, for example /v/sdash/m.mpd becomes
                // /v/sdash;vxttoken=T/m.mpd.
                pathSegments?.contains("sdash") ?: false -> return uri.buildUpon().encodedPath(uri.path?.replace("sdash", "sdash;vxttoken=$token")).build()
                else                                     -> {
                    var indexOf = pathSegments?.indexOf("dash") ?: -1

                    // the token is appended to the segment that follows "dash"
                    if (indexOf != -1 && indexOf < pathSegments?.size?.minus(1) ?: 0) {
                        // Pre-increment moves to the segment after "dash", for example
                        // /v/dash/abc/m.mpd becomes /v/dash/abc;vxttoken=T/m.mpd.
                        val string = pathSegments!![++indexOf]

                        return uri.buildUpon().encodedPath(uri.path?.replaceFirst("/dash/$string", "/dash/$string;vxttoken=$token")).build()
                    }
                }
            }

            // Reached when neither segment is present, or when "dash" is the last segment.
            return uri
        }
    }
}
