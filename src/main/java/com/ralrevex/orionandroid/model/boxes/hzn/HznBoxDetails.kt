package com.ralrevex.orionandroid.model.boxes.hzn

/**
 * Customer's box details, such as smart card ID or IP address.
 *
 * @param smartCardId smart card ID
 * @param ip IP address
 */
data class HznBoxDetails(
        val smartCardId: String? = "",
        val ip: String? = ""
)
