// Stand-in for the customers' set-top boxes, devices that can't be had: the boxes of the back office's data on this machine.
// HZN boxes answer UPnP searches, serve their description and print the remote's RFB key events; EOS boxes answer DIAL
// searches and speak MQTT through the message broker: their status, CPE.getUiStatus, and each command and key printed.
package boxes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The boxes: {@code java boxes.Boxes [--ssdp host:port] [--backoffice URL] [--first address] [data folder]} (by default
 * 127.0.0.1:1900, where the app's SSDP setting points its searches on this machine, the back office
 * at http://localhost:8080 and its data folder stubs/backoffice/sample). Each box of customers.json's
 * mediaBoxes gets an address of its own on the loopback network (127.0.0.2, .3, ... or from the --first one on), where it
 * answers the searches and serves its description; an HZN box takes the remote's RFB connection on
 * port 5900 there. An EOS box signs in to the back office as its customer, connects to the broker of
 * the data's MessageBrokerURL with its household and the back office's JWT, under its physical device
 * id, and keeps its retained status on {@code <household>/<box id>/status}.
 */
public final class Boxes {
    static final String HZN_SEARCH = "urn:schemas-upnp-org:device:RemoteUIServer:2";
    static final String DIAL_SEARCH = "urn:dial-multiscreen-org:service:dial:1";
    /** What the app takes for an HZN box's description (UpnpResponseHandler.isBoxDevice). */
    static final String HZN_MODEL_DESCRIPTION = "UPC Hzn Gateway";
    static final int RFB_PORT = 5900;

    public static void main(String[] args) throws Exception {
        String ssdp = "127.0.0.1:1900";
        String backOffice = "http://127.0.0.1:8080";
        File folder = new File("stubs/backoffice/sample");
        byte[] first = {127, 0, 0, 2};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--first")) {
                first = InetAddress.getByName(args[++i]).getAddress();
            } else if (args[i].equals("--ssdp")) {
                ssdp = args[++i];
            } else if (args[i].equals("--backoffice")) {
                backOffice = args[++i];
            } else {
                folder = new File(args[i]);
            }
        }
        List<Box> boxes = new ArrayList<>();
        for (JsonElement c : read(new File(folder, "customers.json")).getAsJsonObject().getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject();
            if (customer.has("mediaBoxes")) {
                for (JsonElement b : customer.getAsJsonArray("mediaBoxes")) {
                    byte[] address = first.clone();
                    address[3] += boxes.size();
                    Box box = new Box(customer, b.getAsJsonObject(), InetAddress.getByAddress(address));
                    if (box.isHzn() || box.isEos()) {
                        boxes.add(box);
                    }
                }
            }
        }
        JsonObject settings = brokerSettings(folder);
        for (Box box : boxes) {
            box.start(settings, backOffice);
        }
        String[] hostPort = ssdp.split(":");
        answerSearches(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), boxes);
    }

    /** Answers each M-SEARCH on this address with the boxes whose kind it searches for, from each box's own address. */
    private static void answerSearches(InetSocketAddress address, List<Box> boxes) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(address);
        System.out.println("SSDP searches answered on " + address + " for " + boxes.size() + " boxes");
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!message.startsWith("M-SEARCH")) {
                continue;
            }
            String target = header(message, "ST");
            for (Box box : boxes) {
                if (target.equals("ssdp:all") || target.equals(box.searchTarget())) {
                    box.answer(packet.getSocketAddress(), target);
                }
            }
        }
    }

    /** A header's value ("" when the message has none); the name's case and the spaces after the colon don't count. */
    static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** The country folder and CQ5 settings of the first country whose settings name a message broker, or null. */
    static JsonObject brokerSettings(File folder) throws IOException {
        File[] countries = new File(folder, "cq5").listFiles(File::isDirectory);
        if (countries != null) {
            java.util.Arrays.sort(countries);
            for (File country : countries) {
                JsonElement settings = read(new File(country, "settings.json"));
                if (settings != null) {
                    JsonObject content = settings.getAsJsonObject().getAsJsonObject("jcr:content");
                    if (!text(content, "MessageBrokerURL").isEmpty()) {
                        content.addProperty("country", country.getName());
                        return content;
                    }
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

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** One box of the data, at its own loopback address. */
    static final class Box {
        final JsonObject customer;
        final JsonObject data;
        final InetAddress address;
        final String id;
        DatagramSocket socket;
        String location;
        /** An EOS box's player: what the app last pushed to it, reported by CPE.uiStatus. */
        JsonObject playerState;

        Box(JsonObject customer, JsonObject data, InetAddress address) {
            this.customer = customer;
            this.data = data;
            this.address = address;
            // the key the app finds a box by: the smart card id of an HZN box, the physical device id of an EOS box
            this.id = isHzn() ? (data.has("smartCardIdAsString") ? text(data, "smartCardIdAsString") : text(data, "smartCardId"))
                    : text(data, "physicalDeviceId");
        }

        boolean isHzn() {
            return "HZN".equals(text(data, "boxType"));
        }

        boolean isEos() {
            return "EOS".equals(text(data, "boxType"));
        }

        String searchTarget() {
            return isHzn() ? HZN_SEARCH : DIAL_SEARCH;
        }

        String name() {
            return text(data, "boxType") + " box " + id + " (" + text(customer, "username") + ")";
        }

        void start(JsonObject settings, String backOffice) throws IOException {
            socket = new DatagramSocket(new InetSocketAddress(address, 0));
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 0), 0);
            byte[] description = description().getBytes(StandardCharsets.UTF_8);
            http.createContext("/description.xml", ex -> {
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                ex.sendResponseHeaders(200, description.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(description);
                }
            });
            http.start();
            location = "http://" + address.getHostAddress() + ":" + http.getAddress().getPort() + "/description.xml";
            System.out.println(name() + " at " + location);
            if (isHzn()) {
                ServerSocket rfb = new ServerSocket(RFB_PORT, 5, address);
                thread(() -> {
                    while (true) {
                        Socket s = rfb.accept();
                        thread(() -> remote(s));
                    }
                });
            } else if (settings == null) {
                System.out.println(name() + ": no MessageBrokerURL in the data's CQ5 settings, so no broker to connect to");
            } else {
                thread(() -> mqtt(settings, backOffice));
            }
        }

        /** The UPnP device description at LOCATION: the friendly name is the box's id. */
        String description() {
            return "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion>\n<device>\n"
                    + "<deviceType>" + (isHzn() ? HZN_SEARCH : "urn:dial-multiscreen-org:device:dial:1") + "</deviceType>\n"
                    + "<friendlyName>" + id + "</friendlyName>\n"
                    + "<manufacturer>stand-in</manufacturer>\n"
                    + "<modelName>" + text(data, "boxType") + "</modelName>\n"
                    + "<modelDescription>" + (isHzn() ? HZN_MODEL_DESCRIPTION : "EOS box") + "</modelDescription>\n"
                    + "<UDN>uuid:" + UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)) + "</UDN>\n"
                    + "</device>\n</root>\n";
        }

        /** The search response; an EOS box's SERVER header is its id (EosBoxController reads it so). */
        void answer(java.net.SocketAddress searcher, String target) throws IOException {
            String response = "HTTP/1.1 200 OK\r\n"
                    + "CACHE-CONTROL: max-age=1800\r\n"
                    + "EXT:\r\n"
                    + "LOCATION: " + location + "\r\n"
                    + "SERVER: " + (isEos() ? id : "Linux UPnP/1.0 " + text(data, "boxType")) + "\r\n"
                    + "ST: " + target + "\r\n"
                    + "USN: uuid:" + UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)) + "::" + target + "\r\n"
                    + "\r\n";
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, searcher));
        }

        /** An RFB 3.8 server without security, with a 1280x720 screen that is never drawn; prints each key event. */
        void remote(Socket s) throws IOException {
            System.out.println(name() + ": remote connected from " + s.getRemoteSocketAddress());
            try (Socket socket = s) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.write("RFB 003.008\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                in.readFully(new byte[12]);
                out.write(new byte[] {1, 1}); // one security type: None
                out.flush();
                in.readUnsignedByte();
                out.writeInt(0); // security result: OK
                out.flush();
                in.readUnsignedByte(); // shared flag
                byte[] name = id.getBytes(StandardCharsets.UTF_8);
                out.writeShort(1280);
                out.writeShort(720);
                // pixel format: 32 bits a pixel, depth 24, little-endian, true colour, 255 a channel, shifts 16, 8, 0
                out.write(new byte[] {32, 24, 0, 1, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 16, 8, 0, 0, 0, 0});
                out.writeInt(name.length);
                out.write(name);
                out.flush();
                while (true) {
                    int type = in.readUnsignedByte();
                    if (type != 4) {
                        System.out.println(name() + ": RFB message " + type + " is not a key event; closing");
                        return;
                    }
                    boolean down = in.readUnsignedByte() != 0;
                    in.readUnsignedShort();
                    long key = in.readInt() & 0xFFFFFFFFL;
                    System.out.printf("%s: key 0x%04X %s%n", name(), key, down ? "down" : "up");
                }
            } catch (java.io.EOFException e) {
                System.out.println(name() + ": remote disconnected");
            }
        }

        /** Signs in as the box's customer, fetches the JWT and keeps the box connected to the broker. */
        void mqtt(JsonObject settings, String backOffice) throws Exception {
            String household = text(customer, "householdId");
            String statusTopic = household + "/" + id + "/status";
            MqttClient client = new MqttClient(text(settings, "MessageBrokerURL"), id, new MemoryPersistence());
            client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    System.out.println(name() + ": lost the broker (" + cause + ")");
                    thread(() -> connect(client, settings, backOffice, household, statusTopic));
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                }

                @Override
                public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                }
            });
            connect(client, settings, backOffice, household, statusTopic);
        }

        private void connect(MqttClient client, JsonObject settings, String backOffice, String household, String statusTopic)
                throws InterruptedException {
            while (!client.isConnected()) {
                try {
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setCleanSession(true);
                    options.setUserName(household);
                    options.setPassword(jwt(settings, backOffice).toCharArray());
                    options.setWill(statusTopic, status("OFFLINE"), 1, true);
                    client.connect(options);
                    client.subscribe(household + "/" + id, 1, (topic, message) -> command(client, household, message));
                    client.publish(statusTopic, status("ONLINE_RUNNING"), 1, true);
                    System.out.println(name() + ": connected to " + client.getServerURI() + ", status ONLINE_RUNNING on " + statusTopic);
                } catch (Exception e) {
                    System.out.println(name() + ": can't connect to the broker yet (" + e + "); again in 5 s");
                    Thread.sleep(5000);
                }
            }
        }

        private byte[] status(String state) {
            JsonObject status = new JsonObject();
            status.addProperty("source", id);
            status.addProperty("state", state);
            status.addProperty("deviceType", "STB");
            return status.toString().getBytes(StandardCharsets.UTF_8);
        }

        /** A7's JWT, after signing in (A1) with the customer's user name and password. */
        private String jwt(JsonObject settings, String backOffice) throws IOException {
            String oesp = backOffice + "/oesp/v2/" + text(settings, "country") + "/" + text(settings, "language") + "/android";
            JsonObject credentials = new JsonObject();
            credentials.addProperty("username", text(customer, "username"));
            credentials.addProperty("password", text(customer, "password"));
            String token = text(call("POST", oesp + "/session?token=true", null, credentials.toString()), "oespToken");
            return text(call("GET", oesp + "/tokens/jwt", token, null), "token");
        }

        private static JsonObject call(String method, String url, String token, String body) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("X-OESP-Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IOException(method + " " + url + ": " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }

        /** A message on the box's topic: printed; CPE.getUiStatus and CPE.pushToTV are answered on the sender's topic. */
        private void command(MqttClient client, String household, MqttMessage message) {
            JsonObject m = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
            String type = text(m, "type");
            System.out.println(name() + ": " + type + " from " + text(m, "source") + ": " + (m.has("keyEvent") ? "key " + m.get("keyEvent") : m));
            JsonObject answer = new JsonObject();
            answer.addProperty("source", id);
            answer.addProperty("id", UUID.randomUUID().toString());
            if (type.equals("CPE.pushToTV") && m.has("playerState")) {
                playerState = m.getAsJsonObject("playerState");
                JsonObject response = new JsonObject();
                response.addProperty("response", "done");
                answer.addProperty("type", "CPE.pushToTV.rsp");
                answer.add("boxResponse", response);
            } else if (type.equals("CPE.getUiStatus")) {
                JsonObject player = playerState;
                if (player == null) {
                    // nothing pushed: the box shows its own UI and plays nothing
                    player = new JsonObject();
                    player.addProperty("speed", 0);
                    player.addProperty("relativePosition", 0);
                    player.addProperty("lastSpeedChangeTime", System.currentTimeMillis());
                }
                JsonObject ui = new JsonObject();
                ui.addProperty("uiStatus", "mainUI");
                ui.add("playerState", player);
                answer.addProperty("type", "CPE.uiStatus");
                answer.add("uiStatus", ui);
            } else {
                return;
            }
            // off paho's callback thread, which a publish made on it would wait for
            thread(() -> client.publish(household + "/" + text(m, "source"), answer.toString().getBytes(StandardCharsets.UTF_8), 0, false));
        }
    }

    interface Task {
        void run() throws Exception;
    }

    static void thread(Task task) {
        new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
