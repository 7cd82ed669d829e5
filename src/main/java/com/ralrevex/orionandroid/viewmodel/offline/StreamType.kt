/*
 * Maps an integer sub type onto a stream format: only 7 and 8 are recognised, and null or any
 * other value gives UNKNOWN.
 */
package com.ralrevex.orionandroid.viewmodel.offline

import kotlin.jvm.JvmStatic

enum class StreamType {
    DASH,
    HSS,
    UNKNOWN;

    companion object {

        @JvmStatic
        fun from(briridorSubType: Int?): StreamType = when (briridorSubType) {
            7 -> HSS
            8 -> DASH
            else -> UNKNOWN
        }
    }
}
