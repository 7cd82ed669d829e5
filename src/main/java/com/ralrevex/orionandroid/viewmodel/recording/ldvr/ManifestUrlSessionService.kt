/*
 * Fetches a recording's manifest URL from a box. The request URL comes from
 * Api.LdvrRecordings.getManifestUrl, built from the video id, the asset type value, the box
 * address with port and the MQTT client id. The request goes through the OkHttp data source, and
 * ManifestUrlProcessor parses the reply into a ManifestUrlResponse. The call blocks until that
 * parsed result is ready.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.viewmodel.video.VideoParams

class ManifestUrlSessionService(private val videoParams: VideoParams,
                                private val boxIpWithPort: String,
                                private val oboMqttManager: IOboMqttManager)
    : BackendServiceWithCondition<ManifestUrlResponse>() {

    /**
     * Caching is off for this request, so each call goes back to the box. The processor key must
     * match the constant ManifestUrlProcessor returns from getAppServiceKey.
     */
    override fun loadAndStoreChecked(): ManifestUrlResponse = Core.with<ManifestUrlResponse>(ContextHolder.get())
            .setDataSourceKey("xcore:okhttpdatasource")
            .setProcessorKey(ManifestUrlProcessor.SYSTEM_SERVICE_KEY)
            .setDataSourceRequest(
                    DataSourceRequest(
                            Api.LdvrRecordings.getManifestUrl(
                                    videoParams.id,
                                    videoParams.assetType.value,
                                    boxIpWithPort,
                                    oboMqttManager.mqttClientProvider.clientId))
                            .setCacheable(false))
            .executeSync()
}
