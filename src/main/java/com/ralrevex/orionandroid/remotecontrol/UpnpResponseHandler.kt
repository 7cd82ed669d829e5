/*
 * Caches UPnP devices found through SSDP, keyed by each packet's LOCATION URL. Responses and alive
 * notifications build a Device on the executor and report new boxes through onDeviceAdd. Bye-bye
 * notifications drop the entry and report boxes through onDeviceRemove. The map is only touched
 * under the handler's own lock, since executor threads and the notify caller share it.
 */
package com.ralrevex.orionandroid.remotecontrol

import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IBoxDeviceIdCorrector
import com.ralrevex.orionandroid.extensions.util.StringUtil

import java.net.DatagramPacket
import java.util.HashMap
import java.util.concurrent.Executor

import org.obnevik.Device
import org.obnevik.upnp.ControlPointUPNP
import org.obnevik.upnp.ssdp.SSDP
import org.obnevik.upnp.ssdp.SSDPNotifyMsg

class UpnpResponseHandler(private val executor: Executor,
                          private val deviceIdCorrector: IBoxDeviceIdCorrector)
    : ControlPointUPNP.ResponseHandler() {

    /**
     * Holds every device whose description was built, boxes and non-boxes alike, so the same URL
     * is not built twice.
     */
    private val devicesByUrl = HashMap<String, Device>()

    override fun handleNotify(packet: DatagramPacket) {
        if (SSDPNotifyMsg.isContentDirectory(packet)) {
            val deviceUrl = extractLocation(packet)
            when {
                SSDPNotifyMsg.isAlive(packet) -> handleResponse(packet)
                SSDPNotifyMsg.isByeByte(packet) && deviceUrl != null -> {
                    synchronized(this) {
                        devicesByUrl[deviceUrl]
                                ?.also {
                                    // Only boxes were reported on add, so only they are reported
                                    // on removal; the entry is dropped either way.
                                    if (isBoxDevice(it)) {
                                        onDeviceRemove(deviceUrl)
                                    }
                                    devicesByUrl.remove(deviceUrl)
                                }
                    }
                }
            }
        }
    }

    override fun handleResponse(packet: DatagramPacket) {
        executor.execute {
            extractLocation(packet)
                    ?.also { deviceUrl ->
                        synchronized(this) {
                            // Checking and inserting inside one lock keeps two concurrent
                            // responses for the same URL from adding it twice; a null instance
                            // stores nothing, so a later packet retries.
                            if (devicesByUrl[deviceUrl] == null) {
                                Device.createInstanceFromXML(deviceUrl)?.also { device ->
                                    devicesByUrl[deviceUrl] = device

                                    if (isBoxDevice(device)) {
                                        onDeviceAdd(deviceUrl, deviceIdCorrector.correct(device.friendlyName))
                                    }
                                }
                            }
                        }
                    }
        }
    }

    private fun extractLocation(packet: DatagramPacket): String? {
        return try {
            SSDP.parseHeaderValue(packet, "LOCATION")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A box needs a non-empty model description, model name and friendly name, a fixed model
     * description, and a friendly name exactly ten characters long.
     */
    private fun isBoxDevice(device: Device): Boolean {
        val isBox = device.run {
            StringUtil.isAllNotEmpty(modelDescription, modelName, friendlyName) &&
                    "UPC Hzn Gateway" == modelDescription &&
                    10 == friendlyName.length
        }

        return isBox
    }
}
