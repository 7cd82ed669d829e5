package com.ralrevex.orionandroid.model.mqtt.ldvr

/**
 * The result of one local DVR action as the box reports it in a "CPE.result" message;
 * RESPONSE_TIMEOUT when the box did not answer in time.
 */
enum class LdvrRecordingResultType(val value: String) {
    SUCCESS("success"),
    FAILURE("failure"),
    RESPONSE_TIMEOUT("responseTimeout"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Matches the reported result ignoring case; an unknown or missing result gives UNKNOWN.
         */
        @JvmStatic
        fun resolveType(result: String?): LdvrRecordingResultType =
            values().firstOrNull { it.value.equals(result, ignoreCase = true) } ?: UNKNOWN
    }
}
