// Stand-in for the operator's MQTT message broker (CQ5 MessageBrokerURL), which can't be had: the served moquette broker
// on the port that the back office's sample settings name, letting in a household's clients with the back office's JWT.
package broker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The broker: {@code java broker.Broker [--port N] [data folder]} (the back office's data folder,
 * stubs/backoffice/sample by default). It listens on the host and port of the first
 * {@code MessageBrokerURL} in the folder's cq5/<country>/settings.json (1883 when none names one). A
 * client's user name is its household id and its password the JWT of the back office's
 * {@code tokens/jwt} (A7), whose claims name that household and a customer of the data, and which has
 * not expired. The back office's JWT is unsigned, so its claims are what is checked. A will sent with its
 * retain flag becomes its topic's retained message, as MQTT 3.1.1 asks.
 */
public final class Broker {
    private final Server server = new Server();

    public static void main(String[] args) throws IOException {
        int port = -1;
        File folder = new File("stubs/backoffice/sample");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else {
                folder = new File(args[i]);
            }
        }
        start(folder, port);
    }

    /** Starts a broker for this data folder on the port of its settings (port -1) or on this one. */
    public static Broker start(File dataFolder, int port) throws IOException {
        URI url = brokerUrl(dataFolder);
        String host = url == null || url.getHost() == null ? "localhost" : url.getHost();
        if (port < 0) {
            port = url == null || url.getPort() < 0 ? 1883 : url.getPort();
        }
        Properties p = new Properties();
        p.setProperty(BrokerConstants.HOST_PROPERTY_NAME, host);
        p.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        p.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        Broker b = new Broker();
        b.server.startServer(new MemoryConfig(p), Arrays.asList(new Log(), new RetainedWills(b.server)), null,
                new JwtAuthenticator(dataFolder), null);
        System.out.println("message broker on tcp://" + host + ":" + b.server.getPort() + ", customers of " + dataFolder.getAbsolutePath());
        return b;
    }

    public void stop() {
        server.stopServer();
    }

    /** The first non-empty MessageBrokerURL of the data's CQ5 settings, or null. */
    static URI brokerUrl(File dataFolder) throws IOException {
        File[] countries = new File(dataFolder, "cq5").listFiles(File::isDirectory);
        if (countries != null) {
            java.util.Arrays.sort(countries);
            for (File country : countries) {
                JsonElement settings = read(new File(country, "settings.json"));
                JsonElement url = settings == null ? null : settings.getAsJsonObject().getAsJsonObject("jcr:content").get("MessageBrokerURL");
                if (url != null && !url.isJsonNull() && !url.getAsString().isEmpty()) {
                    return URI.create(url.getAsString());
                }
            }
        }
        return null;
    }

    static JsonElement read(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    /** Lets in a client whose user name is a household of the data and whose password is a JWT for it. */
    private static final class JwtAuthenticator implements IAuthenticator {
        private final File dataFolder;

        JwtAuthenticator(File dataFolder) {
            this.dataFolder = dataFolder;
        }

        @Override
        public boolean checkValid(String clientId, String userName, byte[] password) {
            String refusal;
            try {
                refusal = check(userName, password);
            } catch (Exception e) {
                refusal = "unreadable JWT (" + e + ")";
            }
            if (refusal != null) {
                System.out.println("refused " + clientId + " (" + userName + "): " + refusal);
            }
            return refusal == null;
        }

        /** Why the client is refused, or null. */
        private String check(String userName, byte[] password) throws IOException {
            if (userName == null || password == null) {
                return "no user name or JWT";
            }
            String[] parts = new String(password, StandardCharsets.UTF_8).split("\\.", -1);
            if (parts.length != 3) {
                return "not a JWT";
            }
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (!userName.equals(text(claims, "householdId"))) {
                return "the JWT is not for household " + userName;
            }
            if (!claims.has("exp") || claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
                return "the JWT has expired";
            }
            JsonElement customers = read(new File(dataFolder, "customers.json"));
            if (customers != null) {
                for (JsonElement c : customers.getAsJsonObject().getAsJsonArray("customers")) {
                    JsonObject customer = c.getAsJsonObject();
                    if (text(customer, "username").equals(text(claims, "sub"))) {
                        return userName.equals(text(customer, "householdId")) ? null : "the JWT's customer is of another household";
                    }
                }
            }
            return "the JWT names no customer of the data";
        }

        private static String text(JsonObject o, String key) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    /**
     * Keeps the will of a client whose connection is lost as its topic's retained message when the will's retain flag
     * is set (an empty one clears it), which moquette 0.17 does not: it sends the will to the subscribers alone.
     */
    private static final class RetainedWills extends AbstractInterceptHandler {
        private final Server server;
        private final Map<String, InterceptConnectMessage> wills = new ConcurrentHashMap<>();

        RetainedWills(Server server) {
            this.server = server;
        }

        @Override
        public String getID() {
            return "retained wills";
        }

        @Override
        public void onConnect(InterceptConnectMessage msg) {
            if (msg.isWillFlag() && msg.isWillRetain()) {
                wills.put(msg.getClientID(), msg);
            } else {
                wills.remove(msg.getClientID());
            }
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            // a DISCONNECT drops the will
            wills.remove(msg.getClientID());
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            InterceptConnectMessage will = wills.remove(msg.getClientID());
            if (will != null) {
                server.internalPublish(MqttMessageBuilders.publish().topicName(will.getWillTopic()).retained(true)
                        .qos(MqttQoS.valueOf(will.getWillQos())).payload(Unpooled.wrappedBuffer(will.getWillMessage())).build(),
                        msg.getClientID());
                System.out.println("connection lost: " + msg.getClientID() + ", its will retained on " + will.getWillTopic());
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            // the log prints it
        }
    }

    /** Prints who connects and leaves. */
    private static final class Log extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "log";
        }

        @Override
        public void onConnect(InterceptConnectMessage msg) {
            System.out.println("connected: " + msg.getClientID() + " (" + msg.getUsername() + ")");
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            System.out.println("disconnected: " + msg.getClientID() + " (" + msg.getUsername() + ")");
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            System.out.println("broker error: " + error);
        }
    }
}
