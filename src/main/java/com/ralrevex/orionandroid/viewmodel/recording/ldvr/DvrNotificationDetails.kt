/*
 * Nullable title, season and episode numbers of a listing, for a DVR notification.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr

data class DvrNotificationDetails(
    val title: String?,
    val seasonNumber: Long?,
    val episodeNumber: Long?
)
