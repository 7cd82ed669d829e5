package org.obnevik

import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.InputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * A UPnP device as its description document (the XML at the LOCATION of its SSDP messages)
 * describes it. A field that the document lacks is "".
 */
class Device(
        val friendlyName: String,
        val modelName: String,
        val modelDescription: String
) {
    companion object {
        private const val TIMEOUT_MILLIS = 5000

        /**
         * Fetches and parses the description at the URL; null when it can't be fetched or holds no
         * device.
         */
        @JvmStatic
        fun createInstanceFromXML(url: String): Device? {
            return try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) null
                    else connection.inputStream.use { parse(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun parse(input: InputStream): Device? {
            val document = DocumentBuilderFactory.newInstance()
                    .apply { isNamespaceAware = true }
                    .newDocumentBuilder()
                    .apply { setEntityResolver { _, _ -> InputSource(StringReader("")) } }
                    .parse(input)
            // The root device comes first; embedded devices follow it in its deviceList.
            val device = document.getElementsByTagNameNS("*", "device").item(0) as? Element
                    ?: return null
            return Device(
                    childText(device, "friendlyName"),
                    childText(device, "modelName"),
                    childText(device, "modelDescription"))
        }

        private fun childText(element: Element, name: String): String {
            val children = element.childNodes
            for (i in 0 until children.length) {
                val child = children.item(i)
                if (child is Element && (child.localName ?: child.tagName) == name) {
                    return child.textContent.trim()
                }
            }
            return ""
        }
    }
}
