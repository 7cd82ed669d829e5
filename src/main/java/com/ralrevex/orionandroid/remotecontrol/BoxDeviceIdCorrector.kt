package com.ralrevex.orionandroid.remotecontrol

import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IBoxDeviceIdCorrector
import java.util.Locale

/**
 * Box ids are compared as the back office writes them: without surrounding spaces, in upper case.
 */
class BoxDeviceIdCorrector : IBoxDeviceIdCorrector {
    override fun correct(deviceId: String): String = deviceId.trim().uppercase(Locale.ROOT)
}
