package com.ralrevex.orionandroid.viewmodel.video

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.video.Video
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The stored live video of a station for one asset type, or null when the station has none with a
 * streaming URL. A channel stores its station's videos under its own id (Channel.STATION_VIDEOS).
 */
class VideoByStationExecutable(private val params: VideoStationParams) : BaseExecutable<IVideoModel>() {

    override fun execute(): IVideoModel? {
        return ContentProvider.core()
                .table(Video.TABLE)
                .where("${Video.CHANNEL_ID} = (SELECT ${Channel.ID} FROM ${Channel.TABLE} WHERE ${Channel.STATION_ID} = ? LIMIT 1)"
                        + " AND ${Video.ASSET_TYPE} = ? AND ${Video.URL} IS NOT NULL")
                .whereArgs(params.stationId, params.assetType.toString())
                .projection(Video.URL, "contentLocator", "protectionKey")
                .limit(1)
                .cursor()?.use { cursor ->
                    VideoModel.builder()
                            .setStream(ManifestUrlCorrector.correct(cursor.getStringOrNull(Video.URL)!!, params.assetType, false))
                            .setProtection(cursor.getStringOrNull("protectionKey") ?: "")
                            .setContentLocator(cursor.getStringOrNull("contentLocator") ?: "")
                            .build()
                }
    }
}
