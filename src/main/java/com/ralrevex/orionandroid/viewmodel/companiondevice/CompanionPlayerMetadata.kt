/*
 * Bundles what a companion player displays: its artwork, logo, title texts, timing and
 * permissions, plus flags for scrubbing and trick play.
 */
package com.ralrevex.orionandroid.viewmodel.companiondevice

import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel

/**
 * noScrubbingReason and noPullReason default to empty strings, but required parameters follow
 * them, so a caller that omits either must pass the later arguments by name; duration is the only
 * nullable Long here.
 */
data class CompanionPlayerMetadata(val isScrubbingAvailable: Boolean,
                                   val isTrickPlayAvailable: Boolean,
                                   val image: CompanionPlayerMetadataImage,
                                   val logoImage: String,
                                   val title:String,
                                   val subTitle:String,
                                   val noScrubbingReason: String = "",
                                   val noPullReason: String = "",
                                   val duration: Long?,
                                   val startTime: Long,
                                   val endTime: Long,
                                   val permissions: IPermissionModel,
                                   val playbackType: Int)
