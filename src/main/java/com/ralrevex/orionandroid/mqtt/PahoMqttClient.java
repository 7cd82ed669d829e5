/*
 * Wraps the Paho Android MQTT client behind IMqttClient and tracks the link state in an atomic
 * integer. Connect and disconnect run as tasks on one background thread, each blocking until its
 * operation finishes, and each checks the state first, so repeated calls do nothing. Publish,
 * subscribe and unsubscribe work only while the state says connected, which is set by the connect
 * success callback. Connection listeners are kept in a concurrent set. Failure and disconnect
 * events and received messages are posted to the main thread, while connectComplete and
 * connectionLost call listeners on the thread Paho delivers them on.
 */
package com.ralrevex.orionandroid.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.mqtt.model.ILastWill;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

final class PahoMqttClient implements IMqttClient {
    /**
     * A single thread runs connect and disconnect tasks in the order they were submitted, so one
     * task's state check and update never overlaps another's.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // states: 10 connecting, 11 connected, 12 disconnecting, 13 disconnected
    private final AtomicInteger connectionState = new AtomicInteger(13);
    /**
     * Used so onConnectionFailed, onDisconnected and message delivery reach listeners on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String serverUri;
    private final String clientId;
    /**
     * A concurrent set ignores duplicate registrations and can be iterated while other threads add
     * or remove listeners.
     */
    private final Collection<IOnConnectionStateChangedListener> connectionListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private IMqttAsyncClient client;

    PahoMqttClient(final Context context,
                   final String serverUri,
                   final String clientId) {
        this.context = context;
        this.serverUri = serverUri;
        this.clientId = clientId;
        // One underlying client is created per instance, and every connect and disconnect reuses
        // it.
        client = new MqttAndroidClient(this.context, this.serverUri, this.clientId);
    }

    @Override
    public final void connect() {
        connect(null);
    }

    @Override
    public final void connect(final ILastWill lastWill) {
        connect(null, null, lastWill);
    }

    @Override
    public final void connect(final String userName,
                              final String password) {
        connect(userName, password, null);
    }


    @Override
    public final void connect(final String userName,
                              final String password,
                              final ILastWill lastWill) {
        // Each connect call replaces the callback on the shared client with a new one.
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public final void connectComplete(final boolean reconnect, final String serverURI) {
                // Listeners are told here, but the state moves to 11 only in the connect onSuccess
                // callback.
                for (IOnConnectionStateChangedListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }

            @Override
            public final void connectionLost(final Throwable cause) {
                // Marking the state disconnected lets a later connect pass its guard and try
                // again.
                connectionState.set(13);
                for (IOnConnectionStateChangedListener listener : connectionListeners) {
                    listener.onConnectionLost();
                }
                if (cause != null) {
                    new Exception("On connection lost exception", cause);
                }
            }

            @Override
            public final void messageArrived(final String topic, final MqttMessage message) throws Exception {

            }

            @Override
            public final void deliveryComplete(final IMqttDeliveryToken token) {

            }
        });
        final MqttConnectOptions connectOptions = new MqttConnectOptions();
        // With a clean session the broker keeps no earlier session state, so subscriptions must be
        // made again after each connect.
        connectOptions.setCleanSession(true);
        // Credentials are set only when both values are non-empty; otherwise the connect goes out
        // without them.
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(password)) {
            connectOptions.setUserName(userName);
            connectOptions.setPassword(password.toCharArray());
        }
        if (lastWill != null) {
            // The will payload is encoded with the platform default charset.
            connectOptions.setWill(lastWill.getTopic(), 
                                   lastWill.getMessage().getBytes(), 
                                   lastWill.getQos(), 
                                   lastWill.isRetained());
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // Skips the attempt when the state is already connecting or connected, so queued
                // duplicate connects do nothing.
                if (connectionState.get() != 10 && connectionState.get() != 11) {
                    connectionState.set(10);
                    // Ensures listeners get onConnectionFailed once, even if both onFailure and
                    // the catch below run for the same attempt.
                    final AtomicBoolean failureReported = new AtomicBoolean(false);
                    try {
                        // waitForCompletion keeps the executor thread busy until the attempt ends,
                        // so a disconnect queued afterwards sees its final state.
                        client
                                .connect(connectOptions, null, new IMqttActionListener() {
                                    @Override
                                    public final void onSuccess(final IMqttToken asyncActionToken) {
                                        // This is the only place the state becomes 11; from now on
                                        // isConnected is true and publish and subscribe take
                                        // effect.
                                        connectionState.set(11);
                                        new StringBuilder("Successfully connected to ").append(serverUri);
                                    }

                                    @Override
                                    public final void onFailure(final IMqttToken asyncActionToken,
                                                                final Throwable exception) {
                                        // Resets to disconnected so a later connect can retry.
                                        connectionState.set(13);
                                        if (failureReported.compareAndSet(false, true)) mainHandler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                for (IOnConnectionStateChangedListener listener : connectionListeners) {
                                                    listener.onConnectionFailed();
                                                }
                                            }
                                        });
                                        new StringBuilder("Failed to connect to ").append(serverUri).append("; ").append(exception);
                                    }
                                })
                                .waitForCompletion();
                    } catch (final MqttException e) {
                        connectionState.set(13);
                        if (failureReported.compareAndSet(false, true)) mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (IOnConnectionStateChangedListener connectionListener : connectionListeners) {
                                    connectionListener.onConnectionFailed();
                                }
                                new StringBuilder("ReasonCode: ")
                                        .append(e.getReasonCode()).append(": ").append(e.getMessage());
                                e.getCause();
                            }
                        });
                        new StringBuilder("Failed to connect to: ").append(serverUri)
                                .append(", ReasonCode: ").append(e.getReasonCode()).append(": ").append(e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public final void disconnect() {
        // onPreDisconnect runs on the caller's thread before the task is queued, and only when
        // currently connected.
        if (isConnected()) {
            for (IOnConnectionStateChangedListener listener : connectionListeners) {
                listener.onPreDisconnect();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // Skips when already disconnecting or disconnected. A connecting state still goes
                // ahead with the disconnect.
                if (connectionState.get() != 12 && connectionState.get() != 13) {
                    connectionState.set(12);
                    try {
                        client
                                .disconnect()
                                .waitForCompletion();
                    } catch (final MqttException e) {
                        new StringBuilder("Failed to disconnect from").append(serverUri);
                    }
                    // Set even when the disconnect threw, and onDisconnected is posted in both
                    // cases.
                    connectionState.set(13);
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            for (IOnConnectionStateChangedListener listener : connectionListeners) {
                                listener.onDisconnected();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final boolean isConnected() {
        // Only state 11 counts, so this is false while a connect is still in progress.
        return connectionState.get() == 11;
    }

    @Override
    public final void publishMessage(final String topic, 
                                     final String message, 
                                     final int qos, 
                                     final boolean retained) {
        publishMessage(topic, message, qos, retained, null);
    }

    @Override
    public final void publishMessage(final String topic, 
                                     final String message, 
                                     final int qos, 
                                     final boolean retained, 
                                     final ISuccess<Integer> resultCallback) {
        // When not connected nothing is sent and the callback is never called.
        if (isConnected()) {
            final MqttMessage mqttMessage = new MqttMessage();
            // The payload is encoded with the platform default charset.
            mqttMessage.setPayload(message.getBytes());
            mqttMessage.setRetained(true);
            mqttMessage.setQos(qos);
            // This later call sets the retain flag from the argument.
            mqttMessage.setRetained(retained);
            try {
                // publish returns once the client accepts the message, so success(null) means it
                // was handed over, not that delivery finished.
                client.publish(topic, mqttMessage);
                if (resultCallback != null) {
                    resultCallback.success(null);
                }
            } catch (final MqttException e) {
                if (resultCallback != null) {
                    // The callback carries the Paho reason code on failure and null on success, so
                    // callers check for null.
                    resultCallback.success(e.getReasonCode());
                }
            }
        }
    }

    @Override
    public final void registerOnConnectionStateChangedListener(final IOnConnectionStateChangedListener listener) {
        // The set ignores a listener that is already registered.
        connectionListeners.add(listener);
    }

    @Override
    public final void subscribeToTopic(final String topic,
                                       final int qos,
                                       final IOnMessageReceivedListener listener) {
        // A subscribe made while not connected is dropped without notice; with clean sessions it
        // must be repeated after each reconnect.
        if (isConnected()) {
            try {
                client.subscribe(topic, qos, new IMqttMessageListener() {
                    @Override
                    public final void messageArrived(final String topic, final MqttMessage message) throws Exception {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // Decodes the payload with the platform default charset and calls
                                // the listener on the main thread.
                                listener.onMessageReceived(new String(message.getPayload()));
                            }
                        });
                    }
                });
            } catch (final MqttException e) {
                // subscription failure is ignored
            }
        }
    }

    @Override
    public final void unregisterOnConnectionStateChangedListener(final IOnConnectionStateChangedListener listener) {
        connectionListeners.remove(listener);
    }

    @Override
    public final void unsubscribeFromTopic(final String topic) {
        // Does nothing when not connected, and a failure to unsubscribe is not reported.
        if (isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (final MqttException e) {
                // unsubscription failure is ignored
            }
        }
    }
}
