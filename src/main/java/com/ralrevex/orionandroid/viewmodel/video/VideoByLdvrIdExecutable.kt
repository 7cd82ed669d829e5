package com.ralrevex.orionandroid.viewmodel.video

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.ManifestUrlSessionService

import org.koin.java.KoinJavaComponent

/**
 * The video of a recording kept on a box (LDVR): the box that holds it is found through the
 * recording's CPE id, and the box is asked for the recording's manifest URL. Null when the
 * recording, its box or the manifest is unknown.
 */
class VideoByLdvrIdExecutable(private val params: VideoParams) : BaseExecutable<IVideoModel>() {

    override fun execute(): IVideoModel? {
        val cpeId = ContentProvider.core().table(DvrRecording.TABLE)
                .projection(DvrRecording.CPE_ID)
                .where("${DvrRecording.LOCAL_RECORDING_ID} = ?")
                .whereArgs(params.id)
                .cursor()?.use { it.getStringOrNull(DvrRecording.CPE_ID) } ?: return null
        val boxIp = IBoxProvider.Impl.get().getBox("EOS", cpeId)?.ip ?: return null
        val manifestUrl = ManifestUrlSessionService(params, "//$boxIp",
                KoinJavaComponent.get(IOboMqttManager::class.java)).loadAndStore()?.manifestUrl ?: return null
        return VideoModel.builder()
                .setStream(ManifestUrlCorrector.correct(manifestUrl, params.assetType, false))
                .build()
    }
}
