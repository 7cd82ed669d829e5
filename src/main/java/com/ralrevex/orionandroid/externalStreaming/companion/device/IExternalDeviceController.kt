/*
 * Defines the operations for driving playback on an external device: connecting, disconnecting,
 * starting, pausing, resuming and moving playback, and reading the session, player and device
 * state. Updates come back through the one IListener given to setListener.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device

import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerInterruptionModel

interface IExternalDeviceController {
    fun setListener(listener: IListener)

    fun refreshStatus()

    fun connect(deviceId: String)

    fun disconnect()

    /**
     * The parameters are nullable, so implementations must handle a call that has none.
     */
    fun initPlayback(initParams: ExternalPlayerParams?)

    fun pausePlayback()

    fun resumePlayback()

    fun scrub(position: Long)

    fun shift(shift: Long)

    /**
     * This and getPlayerMetadataType form the same pair of values that onPlayerMetadataUpdated
     * delivers.
     */
    fun getPlayerMetadataId(): String?

    fun getPlayerMetadataType(): Int

    fun getSessionStatus(): ExternalSessionStatus

    fun getPlayerStatus(): ExternalPlayerStatus

    /**
     * The result is nullable, so callers must handle having no device.
     */
    fun getConnectedDevice(): ExternalDevice?

    interface IListener {
        fun onSessionStatusUpdated(device: String, status: ExternalSessionStatus)

        // A failure is reported as an integer code rather than as an ExternalSessionStatus value.
        fun onSessionStatusFailed(device: String, error: Int)

        fun onDeviceStatusUpdated(device: String, status: ExternalDeviceStatus)

        fun onPlayerMetadataUpdated(contentId: String, playbackType: Int)

        // All three values are in milliseconds.
        fun onPlayerProgressUpdated(
                progressInMilliseconds: Long,
                secondaryProgressInMilliseconds: Long,
                durationInMilliseconds: Long
        )

        fun onPlayerStatusUpdated(status: ExternalPlayerStatus)

        fun onThirdAppActive()

        fun onThirdAppInactive()

        fun onPlayerWarning(message: String)

        fun onPlayerInterrupted(interruptionModel: ICastPlayerInterruptionModel)

        fun onPlayerVolumeUpdated()

        fun onPlayerInputNeeded(type: Int)

        fun onPlayerPaddingChanged(prePadding: Long, postPadding: Long)
    }
}
