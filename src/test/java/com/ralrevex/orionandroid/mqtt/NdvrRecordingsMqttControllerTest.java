/*
 * Checks that the network recordings MQTT controller subscribes to household/recordingStatus once
 * it has a listener, notifies listeners only for scheduleEvent messages, and unsubscribes when the
 * last listener leaves. The in-memory client keeps subscribed listeners by topic, so the test can
 * push messages into them directly and see subscriptions removed. Publishing does nothing here.
 */
package com.ralrevex.orionandroid.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.mqtt.model.ILastWill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NdvrRecordingsMqttControllerTest {

    /** A connected client that keeps its subscriptions. */
    private static final class FakeClient implements IMqttClient {
        /**
         * Maps each topic to its listener; the test reads the listener the controller registered
         * and checks that the map is empty after unregistering.
         */
        final Map<String, IOnMessageReceivedListener> subscriptions = new HashMap<>();

        @Override public void connect() { }
        @Override public void connect(ILastWill lastWill) { }
        @Override public void connect(String userName, String password) { }
        @Override public void connect(String userName, String password, ILastWill lastWill) { }
        @Override public void disconnect() { }
        @Override public boolean isConnected() { return true; }
        /**
         * Publishes are dropped, since this test checks only subscriptions and notifications.
         */
        @Override public void publishMessage(String topic, String message, int qos, boolean retained) { }
        @Override public void publishMessage(String topic, String message, int qos, boolean retained, ISuccess<Integer> callback) { }
        @Override public void registerOnConnectionStateChangedListener(IOnConnectionStateChangedListener listener) { }
        @Override public void unregisterOnConnectionStateChangedListener(IOnConnectionStateChangedListener listener) { }
        @Override public void subscribeToTopic(String topic, int qos, IOnMessageReceivedListener listener) { subscriptions.put(topic, listener); }
        @Override public void unsubscribeFromTopic(String topic) { subscriptions.remove(topic); }
    }

    private static final class FakeProvider implements IOboMqttClientProvider {
        final FakeClient client = new FakeClient();

        @Override public IMqttClient getMqttClient() { return client; }
        @Override public String getClientId() { return "phone"; }
        /**
         * Root topic household; the expected recordings topic is this root followed by
         * /recordingStatus, with no client id in it.
         */
        @Override public String getRootTopic() { return "household"; }
        @Override public Gson getGson() { return new Gson(); }
        @Override public boolean isConnected() { return true; }
    }

    @Test
    public void recordingEventsNotifyListenersUntilTheLastOneLeaves() {
        FakeProvider provider = new FakeProvider();
        NdvrRecordingsMqttController controller = new NdvrRecordingsMqttController(provider);
        final List<String> updates = new ArrayList<>();
        INdvrRecordingsMqttController.IOnNdvrRecordingsUpdateListener listener = () -> updates.add("update");

        // Registering the first listener is expected to make the controller subscribe; without
        // that, the lookup below gives null and the next call fails.
        controller.registerOnNdvrRecordingsUpdateListener(listener);
        IOnMessageReceivedListener topic = provider.client.subscriptions.get("household/recordingStatus");
        topic.onMessageReceived("{\"event\":\"scheduleEvent\"}");
        // Only scheduleEvent counts: another event name and a payload that is not JSON are both
        // expected to be ignored without an exception, leaving one update.
        topic.onMessageReceived("{\"event\":\"somethingElse\"}");
        topic.onMessageReceived("not json");
        assertEquals(1, updates.size());

        // Removing the only listener is expected to unsubscribe from the topic.
        controller.unregisterOnNdvrRecordingsUpdateListener(listener);
        assertTrue(provider.client.subscriptions.isEmpty());
    }
}
