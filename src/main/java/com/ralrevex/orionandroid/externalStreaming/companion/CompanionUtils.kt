package com.ralrevex.orionandroid.externalStreaming.companion

import android.app.Activity
import android.content.Context
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDevice
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalDeviceStatus
import com.ralrevex.orionandroid.externalStreaming.companion.device.ExternalPlayerParams
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadataImage
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionPlayerParams
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel

/**
 * Turns the app's models into what the companion devices ("Chromecast" and the "Mediabox") take,
 * and back. Playback types: 0 live, 1 and 3 replay, 4 on demand, 5 nDVR recording.
 */
object CompanionUtils {

    /** The player closes with this code when offline content is to be handed to the TV. */
    private const val OFFLINE_NOT_CASTABLE = 4407

    @JvmStatic
    fun getPlaybackType(details: ITitleCardDetailsModel): Int = when {
        details.isLive -> 0
        details.isNdvrRecording -> 5
        details.listingId != null -> 1
        else -> 4
    }

    /**
     * The cast receiver takes the id of the item itself: the station, the listing, the recording
     * or the media item.
     */
    @JvmStatic
    fun buildChromecastPlayerParams(params: ICompanionPlayerParams): ExternalPlayerParams {
        val id = when (params.playbackType) {
            0 -> params.stationId
            1, 3 -> params.listingId
            5 -> params.recordingId
            else -> params.mediaItemId
        }
        return ExternalPlayerParams(id.orEmpty(), params.playbackType, null, params.startPosition, params.startTime)
    }

    /**
     * The box takes live and replay as the event (listing CRID) on its channel (the station's
     * service id), and recordings and on-demand titles by their own id.
     */
    @JvmStatic
    fun buildEosBoxPlayerParams(params: ICompanionPlayerParams): ExternalPlayerParams {
        val type = params.playbackType
        val id = when (type) {
            0, 1, 3 -> params.listingCridId
            5 -> params.recordingId
            else -> params.mediaItemId
        }
        val extraId = if (type == 0 || type == 1 || type == 3) params.stationServiceId else null
        return ExternalPlayerParams(id.orEmpty(), type, extraId, params.startPosition, params.startTime)
    }

    /**
     * The pad's action codes (up 0, down 1, left 2, right 3, centre 4, menu 5, back 6, power 8) as
     * the box's key names.
     */
    @JvmStatic
    fun buildRemoteKey(action: Int): String = when (action) {
        0 -> "ArrowUp"
        1 -> "ArrowDown"
        2 -> "ArrowLeft"
        3 -> "ArrowRight"
        4 -> "Enter"
        5 -> "ContextMenu"
        6 -> "Escape"
        8 -> "Power"
        else -> throw IllegalArgumentException("Unknown remote action $action")
    }

    @JvmStatic
    fun buildCompanionDeviceDetails(deviceType: String, device: ExternalDevice?): ICompanionDeviceModel? =
            device?.let { CompanionDeviceModel(deviceType, it) }

    @JvmStatic
    fun buildPlayerDetailsModel(context: Context, deviceType: String, playbackType: Int,
                                details: ITitleCardDetailsModel): CompanionPlayerMetadata {
        val live = playbackType == 0
        val image = if (live) CompanionPlayerMetadataImage.LiveImage(details.imageStreamUrl)
        else CompanionPlayerMetadataImage.PosterImage(details.poster ?: details.stillImageUrl)
        return CompanionPlayerMetadata(
                isScrubbingAvailable = !live,
                // The box keeps its own buffer of the live channel; the cast receiver has none.
                isTrickPlayAvailable = !live || deviceType == MEDIABOX,
                image = image,
                logoImage = details.channelLogo.orEmpty(),
                title = details.title.orEmpty(),
                subTitle = details.secondaryTitle.orEmpty(),
                duration = details.duration?.toLong(),
                startTime = 0L,
                endTime = 0L,
                permissions = details.entitlements?.permissionModel
                        ?: IPermissionModel.Impl.getEntitledBuilder().build(),
                playbackType = playbackType)
    }

    /**
     * After the player closed: content that can't go to the TV is told to the user.
     */
    @JvmStatic
    fun showPlaybackError(code: Int, activity: Activity?) {
        if (code == OFFLINE_NOT_CASTABLE && activity != null) {
            CompanionUtilsNotification.showPlaybackError(activity, INotificationManager.create(activity))
        }
    }

    private const val MEDIABOX = "Mediabox"

    /**
     * Status codes as the companion views read them: 0 running, 1 asleep, 2 unknown, 3 connecting,
     * 4 cold standby. Only the box can be switched and steered with the remote; both take volume.
     */
    private class CompanionDeviceModel(private val type: String, private val device: ExternalDevice) : ICompanionDeviceModel {
        override fun getId(): String = device.id
        override fun getDeviceName(): String = device.name
        override fun getDeviceType(): String = type
        override fun getDeviceStatus(): Int = when (device.status) {
            ExternalDeviceStatus.ONLINE_RUNNING -> 0
            ExternalDeviceStatus.ONLINE_SLEEP -> 1
            ExternalDeviceStatus.UNKNOWN -> 2
            ExternalDeviceStatus.WAITING -> 3
            ExternalDeviceStatus.COLD_STANDBY -> 4
        }
        override fun getDeviceIcon(): Int =
                if (type == MEDIABOX) R.drawable.ic_companion_mediabox else R.drawable.ic_companion_chromecast
        override fun isRemoteControlActionAvailable(): Boolean = type == MEDIABOX
        override fun isPowerControlActionAvailable(): Boolean = type == MEDIABOX
        override fun isVolumeControlActionAvailable(): Boolean = true
    }
}
