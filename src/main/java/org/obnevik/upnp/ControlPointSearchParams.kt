/*
 * Holds the SSDP search target plus the count, delay and reopen settings ControlPointUPNP uses.
 */
package org.obnevik.upnp

public data class ControlPointSearchParams(
    val searchStatement: String,
    val initialRequestCount: Int,
    val initialRequestDelay: Long,
    val regularRequestCount: Int = 0,
    val regularRequestDelay: Long = 5 * 60 * 1000,
    val isRepeatable: Boolean = true
)
