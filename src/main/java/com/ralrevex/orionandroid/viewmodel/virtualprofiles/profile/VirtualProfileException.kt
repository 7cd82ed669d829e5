package com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile

import by.istin.android.xcore.source.impl.http.exception.IOStatusException

import com.google.gson.JsonParser

/**
 * Reads the fail type from a failed answer of the profile service: a server error (5xx) or no
 * answer means unavailable; otherwise the "code" of the JSON body, when it is one of the known
 * codes, else generic.
 */
class VirtualProfileException(cause: IOStatusException) : Exception(cause.message, cause), IVirtualProfileException {

    private val type: Int = when {
        cause.statusCode >= 500 || cause.statusCode <= 0 -> IVirtualProfileException.UNAVAILABLE
        else -> readCode(cause.entityValue)
    }

    override fun getFailType(): Int = type

    private companion object {
        val KNOWN_CODES = setOf(IVirtualProfileException.MANAGED_PROFILE_DELETED,
                IVirtualProfileException.COLOR_UNAVAILABLE, IVirtualProfileException.LIMIT_REACHED)

        fun readCode(body: String?): Int {
            val code = try {
                JsonParser.parseString(body ?: "").asJsonObject.get("code")?.asInt
            } catch (e: Exception) {
                null
            }
            return if (code != null && code in KNOWN_CODES) code else IVirtualProfileException.GENERIC
        }
    }
}
