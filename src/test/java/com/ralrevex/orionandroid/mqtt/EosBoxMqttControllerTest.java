/*
 * Drives the box MQTT controller through an in-memory client that keeps subscriptions by topic and
 * logs each publish as topic, retained flag and message. The tests connect the controller, then
 * push status messages into the listener it subscribed on household/+/status. They check which
 * messages reach the box status listeners and what the controller publishes about this device.
 * They also check that disconnecting clears the subscriptions and publishes an offline status.
 */
package com.ralrevex.orionandroid.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import by.istin.android.xcore.XCoreHelper;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.mqtt.model.ILastWill;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EosBoxMqttControllerTest {

    /** A connected client that keeps its subscriptions and what it publishes. */
    private static final class FakeClient implements IMqttClient {
        /**
         * Listeners are keyed by topic, so subscribing again to a topic replaces the earlier
         * listener, and unsubscribing removes the key.
         */
        final Map<String, IOnMessageReceivedListener> subscriptions = new HashMap<>();
        /**
         * Each entry is the topic, the retained flag and the message joined by spaces, so one
         * string assertion covers all three.
         */
        final List<String> published = new ArrayList<>();

        @Override public void connect() { }
        @Override public void connect(ILastWill lastWill) { }
        @Override public void connect(String userName, String password) { }
        @Override public void connect(String userName, String password, ILastWill lastWill) { }
        @Override public void disconnect() { }
        @Override public boolean isConnected() { return true; }
        @Override public void publishMessage(String topic, String message, int qos, boolean retained) { published.add(topic + " " + retained + " " + message); }
        /**
         * The callback variant delegates to the plain one and never calls the callback.
         */
        @Override public void publishMessage(String topic, String message, int qos, boolean retained, ISuccess<Integer> callback) { publishMessage(topic, message, qos, retained); }
        @Override public void registerOnConnectionStateChangedListener(IOnConnectionStateChangedListener listener) { }
        @Override public void unregisterOnConnectionStateChangedListener(IOnConnectionStateChangedListener listener) { }
        @Override public void subscribeToTopic(String topic, int qos, IOnMessageReceivedListener listener) { subscriptions.put(topic, listener); }
        @Override public void unsubscribeFromTopic(String topic) { subscriptions.remove(topic); }
    }

    /**
     * Client id phone and root topic household; the tests expect topics built from these, such as
     * household/phone/status.
     */
    private static final class FakeProvider implements IOboMqttClientProvider {
        final FakeClient client = new FakeClient();

        @Override public IMqttClient getMqttClient() { return client; }
        @Override public String getClientId() { return "phone"; }
        @Override public String getRootTopic() { return "household"; }
        @Override public Gson getGson() { return new Gson(); }
        @Override public boolean isConnected() { return true; }
    }

    @Test
    public void onConnectTheBoxesStatusesReachListenersAndTheDeviceGoesOnlineUntilItLeaves() {
        // the controller watches the app's box provider; a provider that does nothing will do
        ContextModule.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        // Every IBoxProvider method answers null.
        XCoreHelper.get().registerAppService(IBoxProvider.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBoxProvider.class}, (proxy, method, args) -> null));
        FakeProvider provider = new FakeProvider();
        EosBoxMqttController controller = new EosBoxMqttController(provider);
        final List<String> statuses = new ArrayList<>();
        controller.registerOnBoxStatusChangedListener((deviceId, status) -> statuses.add(deviceId + "=" + status));

        // Connecting is expected to subscribe to household/+/status, where + is the MQTT
        // single-level wildcard matching any one device segment, and to this device's own topic
        // household/phone.
        controller.performOnConnectedBoxActions();
        IOnMessageReceivedListener statusTopic = provider.client.subscriptions.get("household/+/status");
        // The box's status reaches the listener as box1=ONLINE_STANDBY; the second message has
        // source phone, this device's own id, and is expected to be ignored, so only one status is
        // recorded.
        statusTopic.onMessageReceived("{\"source\":\"box1\",\"state\":\"ONLINE_STANDBY\",\"deviceType\":\"STB\"}");
        statusTopic.onMessageReceived("{\"source\":\"phone\",\"state\":\"ONLINE_RUNNING\",\"deviceType\":\"HGO\"}");
        assertEquals(1, statuses.size());
        assertEquals("box1=ONLINE_STANDBY", statuses.get(0));
        assertTrue(provider.client.subscriptions.containsKey("household/phone"));
        // The first publish announces this device as ONLINE_RUNNING on its own status topic with
        // retained set, so the broker keeps it for later subscribers.
        assertEquals("household/phone/status true {\"source\":\"phone\",\"state\":\"ONLINE_RUNNING\",\"deviceType\":\"HGO\"}",
                provider.client.published.get(0));

        // Disconnecting is expected to drop every subscription and publish a retained OFFLINE
        // status for this device as the second message.
        controller.performOnDisconnectedBoxActions();
        assertTrue(provider.client.subscriptions.isEmpty());
        assertEquals("household/phone/status true {\"source\":\"phone\",\"state\":\"OFFLINE\",\"deviceType\":\"HGO\"}",
                provider.client.published.get(1));
    }

    /** A box that clears its retained status sends an empty message, which is dropped. */
    @Test
    public void anEmptyStatusMessageIsDroppedAndTheNextStatusStillArrives() {
        ContextModule.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        XCoreHelper.get().registerAppService(IBoxProvider.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBoxProvider.class}, (proxy, method, args) -> null));
        FakeProvider provider = new FakeProvider();
        EosBoxMqttController controller = new EosBoxMqttController(provider);
        final List<String> statuses = new ArrayList<>();
        controller.registerOnBoxStatusChangedListener((deviceId, status) -> statuses.add(deviceId + "=" + status));
        controller.performOnConnectedBoxActions();
        IOnMessageReceivedListener statusTopic = provider.client.subscriptions.get("household/+/status");

        // The empty payload comes first; the status after it must still be delivered, so handling
        // it must not end the subscription or raise an error.
        statusTopic.onMessageReceived("");
        statusTopic.onMessageReceived("{\"source\":\"box1\",\"state\":\"ONLINE_RUNNING\",\"deviceType\":\"STB\"}");

        assertEquals(1, statuses.size());
        assertEquals("box1=ONLINE_RUNNING", statuses.get(0));
    }
}
