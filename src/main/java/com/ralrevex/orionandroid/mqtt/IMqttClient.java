package com.ralrevex.orionandroid.mqtt;

import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.mqtt.model.ILastWill;

/**
 * An mqtt client: connects to one broker, publishes and subscribes to topics, and tells its
 * listeners about connection state changes.
 */
public interface IMqttClient {

    int QOS_0 = 0;

    int QOS_1 = 1;

    void connect();

    void connect(ILastWill lastWill);

    void connect(String userName, String password);

    void connect(String userName, String password, ILastWill lastWill);

    void disconnect();

    boolean isConnected();

    void publishMessage(String topic, String message, int qos, boolean retained);

    /**
     * resultCallback gets null when the message was handed to the client, or the client's reason
     * code when it failed.
     */
    void publishMessage(String topic, String message, int qos, boolean retained, ISuccess<Integer> resultCallback);

    void registerOnConnectionStateChangedListener(IOnConnectionStateChangedListener listener);

    void unregisterOnConnectionStateChangedListener(IOnConnectionStateChangedListener listener);

    void subscribeToTopic(String topic, int qos, IOnMessageReceivedListener listener);

    void unsubscribeFromTopic(String topic);

    interface IOnConnectionStateChangedListener {

        void onConnected();

        void onDisconnected();

        void onConnectionFailed();

        void onConnectionLost();

        void onPreDisconnect();
    }
}
