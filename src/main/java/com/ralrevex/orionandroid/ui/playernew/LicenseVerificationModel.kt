package com.ralrevex.orionandroid.ui.playernew

import com.ralrevex.orionandroid.ui.settings.devicemanagment.DeviceRegistrationVerificationModel
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel

/**
 * The outcome of the check that held playback back: a PIN entry or a device registration; the
 * one that did not happen is null.
 */
data class LicenseVerificationModel(
        val pinVerificationModel: PinVerificationModel? = null,
        val deviceRegistrationVerificationModel: DeviceRegistrationVerificationModel? = null
)
