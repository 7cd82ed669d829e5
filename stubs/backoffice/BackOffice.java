// Stand-in for the operator's back office, which can't be had: one local HTTP server for the app's OESP web API,
// its CQ5 content files and the outage check, answering from a data folder (a sample ships in stubs/backoffice/sample).
package backoffice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The back office: {@code java backoffice.BackOffice [--port N] [data folder]} (port 8080 and
 * stubs/backoffice/sample by default). Each area registers its routes in {@link #start}; a route's
 * regex is matched against the whole request path, in registration order.
 */
public final class BackOffice {
    /** The OESP web API's path prefix: /oesp/v<version>/<country>/<language>/android (the language may be anything). */
    public static final String OESP = "/oesp/v\\d+/[^/]+/[^/]*/android";
    /** The CQ5 files' path prefix: /<country>/<language>/android. */
    public static final String CQ = "/[^/]+/[^/]*/android";
    /** The cookie that carries the session's token. */
    public static final String COOKIE = "oespToken";

    public final Data data;
    /** Tokens handed out by the session calls: token to user name ("" for an anonymous session). */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private BackOffice(File dataFolder) {
        this.data = new Data(dataFolder);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        File folder = new File("stubs/backoffice/sample");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else {
                folder = new File(args[i]);
            }
        }
        BackOffice bo = start(port, folder);
        System.out.println("back office on " + bo.base() + ", data " + folder.getAbsolutePath());
    }

    /** Starts a back office on this port (0: a free one) serving this data folder. */
    public static BackOffice start(int port, File dataFolder) throws IOException {
        BackOffice bo = new BackOffice(dataFolder);
        Sessions.register(bo);
        Settings.register(bo);
        Channels.register(bo);
        Recordings.register(bo);
        MicroServices.register(bo);
        WebFeed.register(bo);
        Thumbnails.register(bo);
        Media.register(bo); Entitlements.register(bo); Playout.register(bo); Bookmarks.register(bo); Search.register(bo);
        bo.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bo.server.createContext("/", bo::serve);
        bo.executor = Executors.newCachedThreadPool();
        bo.server.setExecutor(bo.executor);
        bo.server.start();
        return bo;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds a route: method ("*" for any) and a regex for the whole path. */
    public void on(String method, String pathRegex, Handler h) {
        routes.add(new Object[] {method, Pattern.compile(pathRegex), h});
    }

    /** The customer's record of this user name in customers.json, or null. */
    public JsonObject customer(String username) throws IOException {
        JsonElement all = data.read("customers.json");
        if (all != null) {
            for (JsonElement c : all.getAsJsonObject().getAsJsonArray("customers")) {
                if (username.equals(c.getAsJsonObject().get("username").getAsString())) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Call call = new Call(this, ex, ex.getRequestBody().readAllBytes());
            reply = route(call);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "internalError", String.valueOf(e));
        }
        System.out.println(line + " -> " + reply.status);
        for (String[] h : reply.headers) {
            ex.getResponseHeaders().add(h[0], h[1]);
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Call call) throws Exception {
        for (Object[] r : routes) {
            Matcher m = ((Pattern) r[1]).matcher(call.path);
            if ((r[0].equals("*") || r[0].equals(call.method)) && m.matches()) {
                call.match(m);
                return ((Handler) r[2]).handle(call);
            }
        }
        return Reply.error(404, "notFound", "no such resource");
    }
}
