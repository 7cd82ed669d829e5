/*
 * Holds an external device's fixed id and name, together with a status that can change.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device

data class ExternalDevice(
        val id: String,
        val name: String,
        var status: ExternalDeviceStatus
) {

    fun updateStatus(updatedStatus: ExternalDeviceStatus) {
        // Status is a constructor var, so it takes part in equals and hashCode, and changing it
        // alters both.
        this.status = updatedStatus
    }

    override fun toString(): String {
        return "ExternalDevice(id=$id, name=$name, status=$status)"
    }

}
