package com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes

/**
 * One media box of the customer, with what it can be used for and which badges it shows.
 */
interface IMyMediaBoxesModel {
    val boxId: String
    val physicalDeviceId: String
    val boxName: String?
    val description: String?
    val isRemoteControlAvailable: Boolean
    val isRemoteControlBadgeVisible: Boolean
    val isPushToTvAvailable: Boolean
    val isPushToTvBadgeVisible: Boolean
    val isRecordingAvailable: Boolean
    val isRecordingBadgeVisible: Boolean
}
