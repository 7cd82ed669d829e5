/*
 * Converts recording-button details into a notification model by copying only the title, season
 * number and episode number.
 */
@file:JvmName("NdvrRecordingButtonDetailsMapper")

package com.ralrevex.orionandroid.viewmodel.recording.ndvr

import com.ralrevex.orionandroid.viewmodel.recording.ldvr.DvrNotificationDetails

fun NdvrRecordingButtonDetails.mapToDvrNotificationModel(): DvrNotificationDetails {
    return DvrNotificationDetails(title, seasonNumber, episodeNumber)
}
