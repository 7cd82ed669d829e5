// Stand-in for the operator's back office (see BackOffice): playout sessions of titles, replay listings and network
// recordings (OESP D1-D3), licence tokens, heartbeats, the signing key and clear streams (D6-D9). The DRM licence
// server (D4 license/acquire, D5 license/eme) always refuses: a clear stream plays, a protected one ends in the
// player's licence error.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/** Streams come from the data: the media item's, the listing's station's (channels.json) or the recording's listing's. */
final class Playout {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Per server: licence tokens handed out (token to "username contentLocator"), and each customer's signing key. */
    private static final Map<BackOffice, Map<String, String>> TOKENS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<BackOffice, Map<String, String>> KEYS = Collections.synchronizedMap(new WeakHashMap<>());

    private Playout() {
    }

    static void register(BackOffice bo) {
        String o = BackOffice.OESP;
        bo.on("GET", o + "/playout/vod/([^/]+)", Playout::vod);
        bo.on("GET", o + "/playout/replay/([^/]+)", Playout::replay);
        bo.on("GET", o + "/networkdvrrecordings/([^/]+)/sessionInfo", Playout::recording);
        bo.on("POST", o + "/license/(acquire|eme)", c -> Reply.json(403, refusal("license", "no licence is issued for this content")));
        bo.on("POST", o + "/license/token", Playout::token);
        bo.on("POST", o + "/license/hb", Playout::heartbeat);
        bo.on("GET", o + "/license/info", Playout::info);
        bo.on("POST", o + "/playback/clearstreams", Playout::clearStreams);
    }

    private static com.google.gson.JsonArray refusal(String code, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("reason", reason);
        e.addProperty("type", "license");
        e.addProperty("system", "OESP");
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        a.add(e);
        return a;
    }

    /** The listing of this id (Channels' listings, absolute times), or null. */
    static JsonObject listing(BackOffice bo, String id) {
        for (JsonObject l : Media.listings(bo)) {
            if (id != null && id.equals(Media.str(l, "id"))) {
                return l;
            }
        }
        return null;
    }

    /** The stream of these videoStreams for abrType (its assetTypes), else the first; null when there is none. */
    private static JsonObject stream(JsonElement streams, String abrType) {
        if (streams == null || !streams.isJsonArray() || streams.getAsJsonArray().isEmpty()) {
            return null;
        }
        for (JsonElement s : streams.getAsJsonArray()) {
            if (Media.strings(s.getAsJsonObject(), "assetTypes").contains(abrType)) {
                return s.getAsJsonObject();
            }
        }
        return streams.getAsJsonArray().get(0).getAsJsonObject();
    }

    /** The session answer for a stream: url (of this server for the data's files), protectionKey, contentLocator, drmScheme. */
    private static JsonObject session(Call c, JsonObject stream) {
        JsonObject s = new JsonObject();
        String url = Media.str(stream, "streamingUrl");
        s.addProperty("url", url.contains("://") ? url : Media.url(c, url));
        String key = Media.str(stream, "protectionKey");
        if (key != null && !key.isEmpty()) {
            s.addProperty("protectionKey", key);
            s.addProperty("drmScheme", stream.has("drmScheme") ? Media.str(stream, "drmScheme") : "widevine");
        }
        s.addProperty("contentLocator", Media.str(stream, "contentLocator"));
        return s;
    }

    /** The seek-preview track of an asset: <CQ5 thumbnailService>/<id>.vtt when the country's CQ5 names the service. */
    private static void thumbnails(Call c, JsonObject session, String assetId) throws Exception {
        JsonElement cq5 = c.bo.data.read("cq5/" + c.country() + "/settings.json");
        JsonElement d = cq5 == null ? null : cq5.getAsJsonObject().getAsJsonObject("jcr:content").get("dependencies");
        String service = d == null || !d.isJsonObject() ? null : Media.str(d.getAsJsonObject(), "thumbnailService");
        if (service != null && !service.isEmpty()) {
            session.addProperty("thumbnailServiceUrl", service + "/" + assetId + ".vtt");
        }
    }

    /** D1: a signed-in customer entitled to the media item gets its stream for abrType; each session counts a play. */
    private static Reply vod(Call c) throws Exception {
        if (c.customer() == null) {
            return Reply.noSession();
        }
        JsonObject item = Media.item(c.bo, c.group(1));
        if (item == null) {
            return Reply.error(404, "notFound", "no such media item");
        }
        JsonObject e = Entitlements.mediaItem(c, c.group(1));
        if (!Media.bool(e, "entitled")) {
            return Reply.error(403, Media.str(e, "notEntitledReason"), "not entitled to " + c.group(1));
        }
        JsonObject stream = stream(item.get("videoStreams"), c.query("abrType"));
        if (stream == null) {
            return Reply.error(404, "noStream", "no stream for " + c.group(1));
        }
        JsonObject group = Media.group(c.bo, Media.str(item, "mediaGroupId"));
        if (group != null) {
            synchronized (c.bo.data) {
                for (String k : new String[] {"playCountDay", "playCount7", "playCount30"}) {
                    group.addProperty(k, (long) Media.number(c.bo, group, k) + 1);
                }
            }
        }
        JsonObject s = session(c, stream);
        thumbnails(c, s, c.group(1));
        return Reply.json(200, s);
    }

    /** The stream of a listing's station for abrType, with the listing's own locator; null without one. */
    private static JsonObject listingStream(Call c, JsonObject listing) {
        JsonObject[] found = Entitlements.findStation(c.bo, Media.str(listing, "stationId"));
        JsonObject stream = found == null ? null : stream(found[1].get("videoStreams"), c.query("abrType"));
        if (stream == null) {
            return null;
        }
        JsonObject s = session(c, stream);
        s.addProperty("contentLocator", Media.str(stream, "contentLocator") + "/" + Media.str(listing, "id"));
        return s;
    }

    /** D2: replay of a listing for a customer entitled to it (E3's rules). */
    private static Reply replay(Call c) throws Exception {
        if (c.customer() == null) {
            return Reply.noSession();
        }
        JsonObject listing = listing(c.bo, c.group(1));
        if (listing == null) {
            return Reply.error(404, "notFound", "no such listing");
        }
        if (!Media.bool(listing, "replayTvAvailable") || !Entitlements.customerFlag(c, "replayTvEntitled")) {
            return Reply.error(403, "noReplayEntitlement", "no replay of " + c.group(1));
        }
        JsonObject s = listingStream(c, listing);
        if (s == null) {
            return Reply.error(404, "noStream", "no stream for " + c.group(1));
        }
        thumbnails(c, s, c.group(1));
        return Reply.json(200, s);
    }

    /** D3: a recorded (or ongoing) recording of the customer's household, with its paddings. */
    private static Reply recording(Call c) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        for (JsonObject r : Recordings.recordings(c.bo, Media.str(customer, "householdId"))) {
            if (c.group(1).equals(Media.str(r, "recordingId"))) {
                if ("planned".equals(Media.str(r, "recordingState"))) {
                    return Reply.error(403, "notRecorded", "recording " + c.group(1) + " has not started");
                }
                JsonObject listing = listing(c.bo, Media.str(r, "listingId"));
                JsonObject s = listing == null ? null : listingStream(c, listing);
                if (s == null) {
                    return Reply.error(404, "noStream", "no stream for " + c.group(1));
                }
                s.addProperty("prePaddingTime", r.has("prePaddingTime") ? r.get("prePaddingTime").getAsLong() : 0);
                s.addProperty("postPaddingTime", r.has("postPaddingTime") ? r.get("postPaddingTime").getAsLong() : 0);
                s.add("trickPlayControl", new JsonArray()); // no trick-play restrictions
                thumbnails(c, s, c.group(1));
                return Reply.json(200, s);
            }
        }
        return Reply.error(404, "notFound", "no such recording");
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static long interval(BackOffice bo) {
        JsonElement all;
        try {
            all = bo.data.read("catalogue.json");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        JsonObject p = all == null ? null : all.getAsJsonObject().getAsJsonObject("playout");
        return p != null && p.has("heartbeatIntervalMs") ? p.get("heartbeatIntervalMs").getAsLong() : 30000;
    }

    /** D6: a licence token for a content locator (a new one, or the one given if it is the customer's), interval in ms. */
    private static Reply token(Call c) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject body = c.json().getAsJsonObject();
        String locator = Media.str(body, "contentLocator");
        String owner = Media.str(customer, "username") + " " + locator;
        Map<String, String> tokens = TOKENS.computeIfAbsent(c.bo, k -> new ConcurrentHashMap<>());
        String token = Media.str(body, "token");
        if (token == null || !owner.equals(tokens.get(token))) {
            token = random(18);
            tokens.put(token, owner);
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("interval", interval(c.bo));
        return Reply.json(200, out);
    }

    /** D7: a heartbeat is accepted (its token and interval in ms back) for a token this customer holds for that content locator. */
    private static Reply heartbeat(Call c) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject body = c.json().getAsJsonObject();
        String owner = Media.str(customer, "username") + " " + Media.str(body, "contentLocator");
        if (!owner.equals(TOKENS.getOrDefault(c.bo, Map.of()).get(Media.str(body, "token")))) {
            JsonObject e = new JsonObject();
            e.addProperty("type", "requestBody");
            e.addProperty("code", "token");
            e.addProperty("reason", "invalid");
            com.google.gson.JsonArray a = new com.google.gson.JsonArray();
            a.add(e);
            return Reply.json(400, a);
        }
        JsonObject out = new JsonObject();
        out.addProperty("token", Media.str(body, "token"));
        out.addProperty("interval", interval(c.bo));
        return Reply.json(200, out);
    }

    /** D8: the customer's signing key and heartbeat interval: 8 pad + base64(key + 8 hex digits) + 8 pad. */
    private static Reply info(Call c) throws Exception {
        JsonObject customer = c.customer();
        JsonObject out = new JsonObject();
        if (customer == null) {
            out.addProperty("system", "OESP");
            out.addProperty("reason", "Invalid: token is not valid");
            return Reply.json(403, out);
        }
        String key = KEYS.computeIfAbsent(c.bo, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(Media.str(customer, "username"), u -> random(24));
        String text = key + String.format("%8x", interval(c.bo));
        String pad = random(6);
        out.addProperty("response", pad + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + pad);
        return Reply.json(200, out);
    }

    /** D9: ends the customer's streams: its licence tokens are dropped. */
    private static Reply clearStreams(Call c) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        String prefix = Media.str(customer, "username") + " ";
        TOKENS.getOrDefault(c.bo, new ConcurrentHashMap<>()).values().removeIf(v -> v.startsWith(prefix));
        return Reply.json(200, new JsonObject());
    }
}
