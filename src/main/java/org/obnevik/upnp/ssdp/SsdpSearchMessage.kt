package org.obnevik.upnp.ssdp

/**
 * An M-SEARCH request. The search statement is the whole search target line, such as
 * "ST: urn:dial-multiscreen-org:service:dial:1"; devices answer within MX seconds.
 */
class SsdpSearchMessage(private val searchStatement: String, private val maxWaitSeconds: Int = 3) {

    override fun toString(): String = StringBuilder()
            .append("M-SEARCH * HTTP/1.1").append(SSDP.NEWLINE)
            .append("HOST: ").append(SSDP.address).append(':').append(SSDP.port).append(SSDP.NEWLINE)
            .append("MAN: \"ssdp:discover\"").append(SSDP.NEWLINE)
            .append("MX: ").append(maxWaitSeconds).append(SSDP.NEWLINE)
            .append(searchStatement.trim()).append(SSDP.NEWLINE)
            .append(SSDP.NEWLINE)
            .toString()
}
