package com.ralrevex.orionandroid.viewmodel.titlecard.playback

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.bookmarks.extensions.getStartPosition
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.bookmarks.IBookmark

/**
 * Where playback starts: mode 2 at the given offset, mode 1 where the bookmark left off (past the
 * padding), any other mode at the beginning.
 */
internal fun startPosition(mode: Int, offset: Long, bookmark: IBookmark?, paddingMillis: Long): Long = when (mode) {
    2 -> offset
    1 -> bookmark.getStartPosition(paddingMillis)
    else -> 0L
}

/**
 * A model call whose failure leaves the model out rather than failing the playback.
 */
internal fun <T> ICall<T>.executeOrNull(): T? = try {
    execute()
} catch (e: Exception) {
    null
}

/**
 * The channel id and recording padding (seconds) of the channel that shows a station.
 */
internal fun channelOf(stationId: String?): Pair<String?, Long> = ContentProvider.core().table(Channel.TABLE)
        .projection(Channel.CHANNEL_ID, Channel.STATION_RECORDING_PADDING)
        .where(Channel.STATION_ID + " = ?")
        .whereArgs(stationId)
        .cursor()?.use {
            it.getStringOrNull(Channel.CHANNEL_ID) to (it.getStringOrNull(Channel.STATION_RECORDING_PADDING)?.toLongOrNull() ?: 0L)
        } ?: (null to 0L)
