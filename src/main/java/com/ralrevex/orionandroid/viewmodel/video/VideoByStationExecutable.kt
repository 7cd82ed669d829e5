package com.ralrevex.orionandroid.viewmodel.video

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.video.Video
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * The stored live video of a station for one asset type, or null when the station has none with a
 * streaming URL.
 */
class VideoByStationExecutable(private val params: VideoStationParams) : BaseExecutable<IVideoModel>() {

    override fun execute(): IVideoModel? {
        return ContentProvider.core()
                .table(Video.TABLE)
                .where("${Video.STATION_ID} = ? AND ${Video.ASSET_TYPE} = ? AND ${Video.URL} IS NOT NULL")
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
