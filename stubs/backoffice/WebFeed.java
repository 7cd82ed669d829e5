// Stand-in for the web-feed video API that the m4w module calls (see BackOffice), at the path that the sample CQ5
// names in m4w.frequency (X1-X19), with its plain web player page, and the app settings (P1) that give the app's
// secret: answers from m4w/feed.json and m4w/layout.json.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backoffice.Recordings.array;
import static backoffice.Recordings.str;

/**
 * A device signs in with the app's name and secret and gets tokens; favourite channels, saved videos, opt-ins and
 * viewing activities are kept per device. Lists page by page_size/page_offset and answer 304 to a matching If-None-Match.
 */
final class WebFeed {
    static final String FILE = "m4w/feed.json";
    /** Frequency's baseHost path and apiPath, as the sample CQ5 names them. */
    static final String API = "/m4w/api/";

    private WebFeed() {
    }

    static void register(BackOffice bo) {
        bo.on("GET", BackOffice.OESP + "/settings/apps", WebFeed::apps);
        bo.on("GET", "/m4w/(player\\.html|images/[\\w.-]+)", WebFeed::file);
        bo.on("POST", API + "auth/login/secret", WebFeed::login);
        bo.on("POST", API + "auth/refresh", WebFeed::refresh);
        bo.on("GET", API + "auth/session", c -> signedIn(c, d -> Reply.json(200, session(d))));
        bo.on("GET", API + "users/profile", c -> signedIn(c, d -> Reply.json(200, optIn(d))));
        bo.on("PUT", API + "users/profile", c -> signedIn(c, d -> putOptIn(c, d)));
        bo.on("*", API + "users/(channels|save/videos)(?:/([^/]+))?", c -> signedIn(c, d -> favourites(c, d)));
        bo.on("POST", API + "activities/video/(start|watch10|complete|selected)", c -> signedIn(c, d -> activity(c, d)));
        bo.on("GET", API + "(.+)", c -> signedIn(c, d -> list(c, d, c.group(1))));
    }

    interface DeviceHandler {
        Reply handle(JsonObject device) throws Exception;
    }

    private static JsonObject feed(BackOffice bo) throws Exception {
        JsonElement e = bo.data.read(FILE);
        if (e == null) {
            throw new IllegalStateException("no " + FILE + " in the data folder");
        }
        return e.getAsJsonObject();
    }

    /** The player page and the feed's images, from the data folder's m4w/. */
    private static Reply file(Call c) throws Exception {
        java.io.File f = c.bo.data.file("m4w/" + c.group(1));
        if (!f.isFile()) {
            return Reply.error(404, "notFound", "no such file");
        }
        String type = f.getName().endsWith(".html") ? "text/html;charset=utf-8" : "image/png";
        return Reply.bytes(200, type, Files.readAllBytes(f.toPath()));
    }

    /** P1: the app settings of the country: the web feed's secret for the app that its CQ5 names (m4w.frequency.appName), and apps.json's. */
    private static Reply apps(Call c) throws Exception {
        JsonObject cq5 = Settings.cq5(c.bo, c.country());
        JsonObject frequency = cq5 == null || !cq5.has("m4w") ? null : cq5.getAsJsonObject("m4w").getAsJsonObject("frequency");
        JsonObject settings = new JsonObject();
        for (JsonElement e : array(feed(c.bo), "apps")) {
            if (frequency != null && str(e.getAsJsonObject(), "app_name").equals(str(frequency, "appName"))) {
                JsonObject m4w = new JsonObject();
                m4w.add("token", e.getAsJsonObject().get("secret"));
                settings.add("m4w", m4w);
            }
        }
        // the country's other app settings (the voice search account, nuance) from cq5/<CC>/apps.json
        JsonElement apps = c.bo.data.read("cq5/" + c.country() + "/apps.json");
        if (apps != null) {
            apps.getAsJsonObject().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
        }
        return Reply.json(200, settings);
    }

    // ---- X1-X3: devices and tokens

    /** The device whose access token the call carries (Authorization: Bearer), or a 401 that makes the app refresh. */
    private static Reply signedIn(Call c, DeviceHandler h) throws Exception {
        String auth = c.header("Authorization");
        String token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "");
        for (JsonElement e : array(feed(c.bo), "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (token != null && token.equals(str(d.getAsJsonObject("token"), "token_access"))) {
                return h.handle(d);
            }
        }
        return Reply.json(401, error("invalid_token", "the access token is unknown or expired"));
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("message", message);
        return o;
    }

    /** X2: the app's name and secret (P1's m4w.token) give a new device and its tokens. */
    private static Reply login(Call c) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        JsonObject feed = feed(c.bo);
        JsonObject app = null;
        for (JsonElement e : array(feed, "apps")) {
            if (e.getAsJsonObject().get("app_name").getAsString().equals(str(body, "app_name"))) {
                app = e.getAsJsonObject();
            }
        }
        if (app == null || !str(app, "secret").equals(str(body, "token"))) {
            return Reply.json(401, error("invalid_credentials", "unknown app or wrong secret"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("device_id", UUID.randomUUID().toString());
        d.addProperty("country", str(app, "country"));
        d.addProperty("user_agent", c.header("User-Agent"));
        d.add("token", tokens(app.get("roles")));
        d.add("opt_in", optIn(new JsonObject()));
        JsonArray devices = array(feed, "devices");
        synchronized (devices) {
            devices.add(d);
        }
        return Reply.json(200, session(d));
    }

    private static JsonObject tokens(JsonElement roles) {
        JsonObject t = new JsonObject();
        t.addProperty("token_access", UUID.randomUUID().toString());
        t.addProperty("token_refresh", UUID.randomUUID().toString());
        t.add("roles", roles == null ? new JsonArray() : roles);
        return t;
    }

    /** X3: a device's refresh token gives new tokens (the old ones no longer count). */
    private static Reply refresh(Call c) throws Exception {
        String refresh = str(c.json().getAsJsonObject(), "token_refresh");
        for (JsonElement e : array(feed(c.bo), "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (refresh != null && refresh.equals(str(d.getAsJsonObject("token"), "token_refresh"))) {
                d.add("token", tokens(d.getAsJsonObject("token").get("roles")));
                return Reply.json(200, session(d));
            }
        }
        return Reply.json(401, error("invalid_token", "the refresh token is unknown"));
    }

    /** The DeviceResponse of a device. */
    private static JsonObject session(JsonObject d) {
        JsonObject s = new JsonObject();
        for (String k : new String[] {"country", "device_id", "token", "user_agent"}) {
            s.add(k, d.get(k));
        }
        return s;
    }

    // ---- X4/X5: opt-ins

    private static JsonObject optIn(JsonObject d) {
        JsonObject o = d.has("opt_in") ? d.getAsJsonObject("opt_in") : new JsonObject();
        if (!o.has("activity_opt_in")) {
            o.addProperty("activity_opt_in", false);
            o.addProperty("recommendation_opt_in", "false");
        }
        return o;
    }

    private static Reply putOptIn(Call c, JsonObject d) {
        JsonObject body = c.json().getAsJsonObject();
        JsonObject o = optIn(d);
        for (String k : new String[] {"activity_opt_in", "recommendation_opt_in", "preferred_language"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) {
                o.add(k, k.equals("recommendation_opt_in") ? new com.google.gson.JsonPrimitive(body.get(k).getAsString()) : body.get(k));
            }
        }
        d.add("opt_in", o);
        return Reply.json(200, o);
    }

    // ---- X17-X19: per device

    private static Reply favourites(Call c, JsonObject d) throws Exception {
        boolean channels = c.group(1).equals("channels");
        String kind = channels ? "channels" : "videos";
        JsonArray ids = array(d, channels ? "favourite_channels" : "saved_videos");
        String id = c.group(2);
        if (c.method.equals("GET") && id == null) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : ids) {
                JsonObject item = item(c, kind, e.getAsString());
                if (item != null) {
                    items.add(item);
                }
            }
            return answer(c, kind, items);
        }
        if (id == null || item(c, kind, id) == null || !c.method.equals("POST") && !c.method.equals("DELETE")) {
            return Reply.json(404, error("not_found", "no such " + kind.substring(0, kind.length() - 1)));
        }
        synchronized (d) {
            boolean had = ids.remove(new com.google.gson.JsonPrimitive(id));
            if (c.method.equals("POST")) {
                ids.add(id);
            } else if (!had) {
                return Reply.json(404, error("not_found", "not among the device's " + kind));
            }
        }
        return Reply.status(204);
    }

    private static Reply activity(Call c, JsonObject d) {
        JsonObject video = c.json().getAsJsonObject();
        if (str(video, "video_id") == null) {
            return Reply.json(400, error("invalid_video", "an activity needs a video_id"));
        }
        JsonObject a = new JsonObject();
        a.addProperty("activity", c.group(1));
        a.add("video_id", video.get("video_id"));
        a.addProperty("time", c.bo.data.now());
        JsonArray activities = array(d, "activities");
        synchronized (d) {
            activities.add(a);
        }
        return Reply.status(204);
    }

    // ---- X6-X16: the layout and the lists

    /** An item of the feed by kind and id, as the app reads it (a video with its channel), or null. */
    private static JsonObject item(Call c, String kind, String id) throws Exception {
        String key = kind.equals("videos") ? "video_id" : kind.equals("channels") ? "channel_id"
                : kind.equals("playlists") ? "playlist_id" : "category_id";
        for (JsonElement e : array(feed(c.bo), kind)) {
            if (id.equals(str(e.getAsJsonObject(), key))) {
                return out(c, kind, e.getAsJsonObject());
            }
        }
        return null;
    }

    private static JsonObject out(Call c, String kind, JsonObject item) throws Exception {
        JsonObject o = item.deepCopy();
        for (String k : new String[] {"image_url", "media_url"}) {
            if (o.has(k) && str(o, k).startsWith("/")) {
                String host = c.header("Host");
                o.addProperty(k, (host != null ? "http://" + host : c.bo.base()) + str(o, k));
            }
        }
        if (kind.equals("videos") && o.has("channel_id")) {
            o.add("channel", item(c, "channels", str(o, "channel_id")));
        }
        return o;
    }

    private static List<JsonObject> all(Call c, String kind) throws Exception {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array(feed(c.bo), kind)) {
            items.add(out(c, kind, e.getAsJsonObject()));
        }
        return items;
    }

    private static boolean in(JsonObject item, String list, String value) {
        for (JsonElement e : array(item, list)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lists by path: the layout file; channels, videos, playlists and categories (all, or those of a tag such as
     * channels/featured); one channel and its metadata; the videos of a channel, playlist or category; the channels of
     * a category; the app's default and onboarding channels; searches.
     */
    private static Reply list(Call c, JsonObject d, String path) throws Exception {
        JsonObject feed = feed(c.bo);
        if (path.equals(str(feed, "layout"))) {
            return Reply.json(200, c.bo.data.read("m4w/layout.json"));
        }
        String[] p = path.split("/");
        List<String> kinds = Arrays.asList("channels", "videos", "playlists", "categories");
        if (p[0].equals("search") && p.length == 2) {
            String kind = p[1].equals("channel") ? "channels" : "videos";
            String q = c.query("query") == null ? "" : c.query("query").toLowerCase();
            List<JsonObject> items = all(c, kind);
            items.removeIf(i -> !String.valueOf(str(i, "title")).toLowerCase().contains(q));
            return answer(c, kind, items);
        }
        if (path.equals("app/default/channels") || path.equals("onboarding/channels")) {
            List<JsonObject> items = all(c, "channels");
            List<String> categories = c.queries("category_ids");
            items.removeIf(i -> path.startsWith("app") ? !in(i, "tags", "default")
                    : !categories.isEmpty() && categories.stream().noneMatch(cat -> in(i, "categories", cat)));
            return answer(c, "channels", items);
        }
        if (!kinds.contains(p[0]) || p.length > 3) {
            return Reply.json(404, error("not_found", "no such list"));
        }
        String kind = p[0];
        if (p.length == 1 || p.length == 2 && item(c, kind, p[1]) == null) {
            List<JsonObject> items = all(c, kind);
            if (p.length == 2 && !p[1].equals("all")) {
                items.removeIf(i -> !in(i, "tags", p[1]));
            }
            return answer(c, kind, items);
        }
        JsonObject one = item(c, kind, p[1]);
        if (one == null) {
            return Reply.json(404, error("not_found", "no such " + kind));
        }
        if (p.length == 2) {
            return etagged(c, one);
        }
        if (kind.equals("channels") && p[2].equals("metadata")) {
            JsonObject m = one.has("metadata_channel") ? one.getAsJsonObject("metadata_channel") : new JsonObject();
            return etagged(c, m);
        }
        if (!p[2].equals("videos") && !p[2].equals("channels")) {
            return Reply.json(404, error("not_found", "no such list"));
        }
        String of = p[2];
        List<JsonObject> items = all(c, of);
        String list = kind.equals("channels") ? "channel_id" : kind.equals("playlists") ? "playlists" : "categories";
        items.removeIf(i -> list.equals("channel_id") ? !p[1].equals(str(i, "channel_id")) : !in(i, list, p[1]));
        return answer(c, of, items);
    }

    /**
     * A list, sorted (sort=alpha, popular.desc, relevance: as it is). With page_size, one page of it as
     * {kind:[...], page:{page_id, page_size, page_offset}} (page_offset: the next page's, none on the last);
     * categories always so; else the plain array.
     */
    private static Reply answer(Call c, String kind, List<JsonObject> items) {
        String sort = c.query("sort");
        if ("alpha".equals(sort)) {
            items.sort(Comparator.comparing(i -> String.valueOf(str(i, "title")).toLowerCase()));
        } else if ("popular.desc".equals(sort)) {
            items.sort(Comparator.comparingInt((JsonObject i) -> i.has("popularity") ? i.get("popularity").getAsInt() : 0).reversed());
        }
        String size = c.query("page_size");
        if (size == null && !kind.equals("categories")) {
            JsonArray a = new JsonArray();
            items.forEach(a::add);
            return etagged(c, a);
        }
        int n = size == null ? items.size() : Math.max(1, Integer.parseInt(size));
        int from = c.query("page_offset") == null ? 0 : Math.min(items.size(), Integer.parseInt(c.query("page_offset")));
        int to = Math.min(items.size(), from + n);
        JsonArray a = new JsonArray();
        items.subList(from, to).forEach(a::add);
        JsonObject page = new JsonObject();
        page.addProperty("page_id", c.path + "?" + c.rawQuery());
        page.addProperty("page_size", n);
        page.addProperty("page_offset", to < items.size() ? String.valueOf(to) : null);
        page.addProperty("page_mark", String.valueOf(from));
        JsonObject o = new JsonObject();
        o.add(kind, a);
        o.add("page", page);
        return etagged(c, o);
    }

    /** The answer with its ETag (a digest of the body), or 304 when the app already has it (If-None-Match). */
    private static Reply etagged(Call c, JsonElement body) {
        String etag;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(body.toString().getBytes(StandardCharsets.UTF_8));
            etag = "\"" + String.format("%064x", new java.math.BigInteger(1, digest)).substring(0, 32) + "\"";
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (etag.equals(c.header("If-None-Match"))) {
            return Reply.status(304).header("ETag", etag);
        }
        return Reply.json(200, body).header("ETag", etag);
    }
}
