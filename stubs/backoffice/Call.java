// Stand-in for the operator's back office (see BackOffice): one request as the areas read it.
package backoffice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/** A request: method, path, the route's groups, query, body, headers and the signed-in customer. */
public final class Call {
    public final BackOffice bo;
    public final String method;
    public final String path;
    private final HttpExchange exchange;
    private final Map<String, List<String>> query;
    private final byte[] body;
    private Matcher matcher;

    Call(BackOffice bo, HttpExchange exchange, byte[] body) {
        this.bo = bo;
        this.exchange = exchange;
        this.body = body;
        // a query sent inside the path (Retrofit escapes the '?' of the web feed's list paths) is the query too
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        int q = path.indexOf('?');
        this.path = q < 0 ? path : path.substring(0, q);
        this.query = parse(q < 0 ? raw : path.substring(q + 1) + (raw == null ? "" : "&" + raw));
        List<String> type = query.remove("_httptype");
        this.method = type != null ? type.get(0).toUpperCase() : exchange.getRequestMethod().toUpperCase();
    }

    private static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    void match(Matcher m) {
        this.matcher = m;
    }

    /** Group i of the route's regex. */
    public String group(int i) {
        return matcher.group(i);
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> v = query.get(name);
        return v == null ? null : v.get(0);
    }

    /** Every value of a query parameter (empty when absent). */
    public List<String> queries(String name) {
        return query.getOrDefault(name, List.of());
    }

    /** The raw query (for calls that put a text there without a name). */
    public String rawQuery() {
        return exchange.getRequestURI().getRawQuery();
    }

    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] bodyBytes() {
        return body;
    }

    /** The body parsed as JSON (JsonNull when empty). */
    public JsonElement json() {
        return JsonParser.parseString(body());
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A path of the data folder as a URL of this server (by the Host the app called); a full URL stays. */
    public String url(String relative) {
        if (relative.isEmpty() || relative.contains("://")) {
            return relative;
        }
        String host = header("Host");
        return (host != null ? "http://" + host : bo.base()) + "/" + relative;
    }

    /** The country of the path: OESP's /oesp/v2/<CC>/..., else the first segment (CQ5 files, outage); upper case. */
    public String country() {
        String[] s = path.split("/");
        int i = path.startsWith("/oesp/") ? 3 : 1;
        return s.length > i ? s[i].toUpperCase() : "";
    }

    /** The token this call carries: X-OESP-Token, Authorization (Bearer) or the session cookie. */
    public String token() {
        String t = header("X-OESP-Token");
        if (t == null && header("Authorization") != null) {
            t = header("Authorization").replaceFirst("(?i)^Bearer\\s+", "");
        }
        if (t == null && header("Cookie") != null) {
            for (String c : header("Cookie").split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(BackOffice.COOKIE)) {
                    t = kv[1];
                }
            }
        }
        return t;
    }

    /** Whether the call carries a token that no session call of this back office handed out (or one it forgot). */
    public boolean forgotten() {
        return token() != null && !bo.tokens.containsKey(token());
    }

    /** The signed-in customer's record from the data (by the token the session call handed out), or null. */
    public JsonObject customer() throws java.io.IOException {
        String t = token();
        String user = t == null ? null : bo.tokens.get(t);
        return user == null ? null : bo.customer(user);
    }
}
