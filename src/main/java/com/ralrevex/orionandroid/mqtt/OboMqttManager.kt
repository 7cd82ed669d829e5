package com.ralrevex.orionandroid.mqtt

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralrevex.orionandroid.boxes.eos.model.StatusPayload
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.mqtt.model.ILastWill
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrPayload
import java.util.concurrent.Executors

/**
 * EOS box commands and statuses go over mqtt only for customers whose box is an EOS box, once the box provider has
 * loaded it: the status subscription waits for it (EosBoxMqttController's box observer), so that the boxes' retained
 * statuses find it listening.
 */
fun isEosBoxInteractionAvailable(): Boolean =
    HorizonConfig.getInstance().customerHasEosBox() && IBoxProvider.Impl.get().hasBox(0, "EOS")

/**
 * The app's mqtt manager: it creates the client on the broker of the configuration, connects with
 * the household id and a fresh JWT, and hands the client on to its controllers.
 */
class OboMqttManager(private val tokenService: JwtTokenService = JwtTokenService()) : IOboMqttManager,
    IOboMqttConnection, IOboMqttClientProvider {

    private val executor = Executors.newSingleThreadExecutor()

    override var mqttClient: IMqttClient? = null
        private set

    override val clientId: String
        get() = HorizonConfig.getInstance().localDeviceId ?: ""

    override val rootTopic: String
        get() = HorizonConfig.getInstance().session?.houseHoldId ?: ""

    override val gson: Gson = GsonBuilder()
        .registerTypeAdapter(LdvrPayload::class.java, LdvrPayload.Deserializer())
        .create()

    override val isConnected: Boolean
        get() = mqttClient?.isConnected == true

    override val connection: IOboMqttConnection get() = this

    override val mqttClientProvider: IOboMqttClientProvider get() = this

    override val eosBoxMqttController: IEosBoxMqttController = EosBoxMqttController(this)

    override val ldvrRecordingsMqttController: ILdvrMqttController = LdvrMqttController(this)

    override val ndvrRecordingsMqttController: INdvrRecordingsMqttController = NdvrRecordingsMqttController(this)

    override val watchlistMqttController: IWatchlistMqttController = WatchlistMqttController(this)

    override val virtualProfileMqttController: IVirtualProfileMqttController =
        object : BaseMqttController(this), IVirtualProfileMqttController {}

    private val controllers: List<IMqttController>
        get() = listOf(eosBoxMqttController, ldvrRecordingsMqttController, ndvrRecordingsMqttController,
            watchlistMqttController, virtualProfileMqttController)

    /**
     * Does nothing without a broker in the configuration or without a household. The token is
     * fetched off the caller's thread.
     */
    override fun connect() {
        val brokerUri = HorizonConfig.getInstance().mqttBrokerUri
        val userName = rootTopic
        if (brokerUri.isNullOrEmpty() || userName.isEmpty()) {
            return
        }
        val client = mqttClient ?: OrionMqttClientFactory.getDefault(brokerUri, clientId).also {
            mqttClient = it
            controllers.forEach { controller -> controller.onMqttClientInited() }
        }
        executor.execute {
            val token = try {
                tokenService.loadAndStore()
            } catch (e: Exception) {
                null
            }
            client.connect(userName, token, OfflineStatusWill())
        }
    }

    override fun disconnect() {
        mqttClient?.disconnect()
    }

    /**
     * The broker marks this device offline on its status topic when the connection breaks.
     */
    private inner class OfflineStatusWill : ILastWill {
        override val topic: String = buildTopic(rootTopic, clientId, "status")
        override val message: String = gson.toJson(StatusPayload(clientId, "OFFLINE", "HGO"))
        override val qos: Int = IMqttClient.QOS_1
        override val isRetained: Boolean = true
    }
}
