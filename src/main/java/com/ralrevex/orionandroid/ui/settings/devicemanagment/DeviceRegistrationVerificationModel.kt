/*
 * Holds one integer result value, with data-class equality, copy and toString.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment

data class DeviceRegistrationVerificationModel(val result: Int)
