// Stand-in for the operator's micro-services (see BackOffice), at paths of the same server that the sample CQ5 names
// in jcr:content.dependencies: personalization (the customer, its profiles, the colours and genres a profile may pick), bookmarks, continue watching, the
// profile watchlist and recording management (M1-M12). Profiles live in customers.json, the rest in personalization.json.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backoffice.Recordings.array;
import static backoffice.Recordings.str;

/** The micro-services of a signed-in household (X-OESP-Token and X-Cus, as the app sends them). */
final class MicroServices {
    static final String FILE = "personalization.json";
    /** Path prefixes of the services, as the sample CQ5 names them. */
    static final String PERSONALIZATION = "/ms/personalization";
    static final String BOOKMARKS = "/ms/bookmarks";
    static final String CONTINUE_WATCHING = "/ms/continuewatching";
    static final String WATCHLIST = "/ms/watchlist";
    static final String RECORDING_MANAGEMENT = "/ms/recordingmanagement";

    private MicroServices() {
    }

    static void register(BackOffice bo) {
        String customer = PERSONALIZATION + "/customers/([^/]+)";
        bo.on("GET", customer, c -> own(c, c.group(1), cu -> Reply.json(200, personalization(cu))));
        bo.on("POST", customer, c -> own(c, c.group(1), cu -> updateCustomer(c, cu)));
        bo.on("GET", customer + "/profiles", c -> own(c, c.group(1), cu -> Reply.json(200, profiles(cu))));
        bo.on("POST", customer + "/profiles", c -> own(c, c.group(1), cu -> createProfile(c, cu)));
        bo.on("GET", customer + "/profiles/([^/]+)", c -> own(c, c.group(1), cu -> profileReply(cu, c.group(2))));
        bo.on("PUT", customer + "/profiles/([^/]+)", c -> own(c, c.group(1), cu -> updateProfile(c, cu, c.group(2))));
        bo.on("DELETE", customer + "/profiles/([^/]+)", c -> own(c, c.group(1), cu -> deleteProfile(cu, c.group(2))));
        bo.on("GET", PERSONALIZATION + "/availableColours", c -> own(c, null, cu -> Reply.json(200, array(file(c.bo), "availableColours"))));
        bo.on("GET", PERSONALIZATION + "/availableGenres", c -> own(c, null, cu -> Reply.json(200, genres(c))));
        bo.on("POST", BOOKMARKS + "/bookmarks/search", c -> own(c, null, cu -> Reply.json(200, search(c, cu))));
        bo.on("GET", CONTINUE_WATCHING + "/profiles/([^/]+)/items", c -> own(c, null, cu -> continueWatching(c, cu)));
        bo.on("POST", CONTINUE_WATCHING + "/profiles/([^/]+)/items/delete", c -> own(c, null, cu -> deleteContinueWatching(c, cu)));
        bo.on("GET", WATCHLIST + "/profiles/([^/]+)", c -> own(c, null, cu -> watchlistReply(c, cu)));
        bo.on("POST", WATCHLIST + "/watchlists/([^/]+)/entries", c -> own(c, null, cu -> addToWatchlist(c, cu)));
        bo.on("DELETE", WATCHLIST + "/watchlists/([^/]+)/entries(?:/([^/]+))?", c -> own(c, null, cu -> removeFromWatchlist(c, cu)));
        String bookings = RECORDING_MANAGEMENT + "/customers/([^/]+)/devices/([^/]+)/bookings";
        bo.on("POST", bookings, c -> own(c, c.group(1), cu -> book(c, cu)));
        bo.on("GET", bookings, c -> own(c, c.group(1), cu -> Reply.json(200, bookings(c, cu))));
    }

    interface CustomerHandler {
        Reply handle(JsonObject customer) throws Exception;
    }

    /** The signed-in customer, when it is the household of the path (if any) and of X-Cus; else 401, which makes the app fetch fresh tokens. */
    private static Reply own(Call c, String household, CustomerHandler h) throws Exception {
        JsonObject cu = c.customer();
        String hh = cu == null ? null : str(cu, "householdId");
        if (hh == null || household != null && !household.equals(hh) || c.header("X-Cus") != null && !c.header("X-Cus").equals(hh)) {
            return Reply.error(401, "unauthorized", "not this household's token");
        }
        return h.handle(cu);
    }

    private static JsonObject file(BackOffice bo) throws Exception {
        JsonElement e = bo.data.read(FILE);
        if (e == null) {
            throw new IllegalStateException("no " + FILE + " in the data folder");
        }
        return e.getAsJsonObject();
    }

    static String iso(long millis) {
        return Instant.ofEpochMilli(millis).toString().replaceFirst("(\\d{2}:\\d{2}:\\d{2})Z$", "$1.000Z");
    }

    // ---- M1/M2: the customer

    private static JsonObject personalization(JsonObject cu) {
        JsonObject p = new JsonObject();
        p.addProperty("customerId", str(cu, "householdId"));
        p.addProperty("customerStatus", cu.has("customerStatus") ? str(cu, "customerStatus") : "active");
        p.addProperty("pin", str(cu, "parentalPin"));
        p.addProperty("ageLock", cu.has("ageLock") ? cu.get("ageLock").getAsInt() : 0);
        p.addProperty("dvrPrePadding", cu.has("dvrPrePadding") ? cu.get("dvrPrePadding").getAsInt() : 0);
        p.addProperty("dvrPostPadding", cu.has("dvrPostPadding") ? cu.get("dvrPostPadding").getAsInt() : 0);
        p.addProperty("countryId", str(cu, "countryId"));
        p.addProperty("cityId", str(cu, "cityId"));
        p.addProperty("isFtiPassed", true);
        p.add("lockedChannels", cu.has("lockedChannels") ? cu.get("lockedChannels") : new JsonArray());
        if (cu.has("lastModified")) {
            p.add("lastModified", cu.get("lastModified"));
        }
        return p;
    }

    private static Reply updateCustomer(Call c, JsonObject cu) {
        JsonObject body = c.json().getAsJsonObject();
        synchronized (cu) {
            for (String k : new String[] {"dvrPrePadding", "dvrPostPadding", "ageLock", "lockedChannels"}) {
                if (body.has(k)) {
                    cu.add(k, body.get(k));
                }
            }
            cu.addProperty("lastModified", iso(c.bo.data.now()));
        }
        return Reply.json(200, personalization(cu));
    }

    /** The genres that a profile may pick (personalization.json), each image a URL of this server. */
    private static JsonArray genres(Call c) throws Exception {
        JsonArray genres = array(file(c.bo), "availableGenres").deepCopy();
        for (JsonElement e : genres) {
            if (e.getAsJsonObject().has("image")) {
                e.getAsJsonObject().addProperty("image", c.url(str(e.getAsJsonObject(), "image")));
            }
        }
        return genres;
    }

    // ---- M3/M4 and the profile calls: profiles of customers.json

    private static JsonArray profiles(JsonObject cu) {
        JsonArray profiles = array(cu, "profiles");
        for (JsonElement e : profiles) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("customerId", str(cu, "householdId"));
            for (String list : new String[] {"favoriteChannels", "recentlyUsedApps", "recentlyUsedSettings", "favoriteGenres"}) {
                array(p, list);
            }
            if (!p.has("options")) {
                p.add("options", new JsonObject());
            }
        }
        return profiles;
    }

    private static JsonObject profile(JsonObject cu, String id) {
        for (JsonElement e : profiles(cu)) {
            if (id.equals(str(e.getAsJsonObject(), "profileId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply profileReply(JsonObject cu, String id) {
        JsonObject p = profile(cu, id);
        return p == null ? Reply.error(404, "profileNotFound", "no such profile") : Reply.json(200, p);
    }

    private static Reply createProfile(Call c, JsonObject cu) {
        JsonObject body = c.json().getAsJsonObject();
        String name = str(body, "name");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(400, "invalidName", "a profile needs a name");
        }
        JsonArray profiles = profiles(cu);
        synchronized (cu) {
            for (JsonElement e : profiles) {
                if (name.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "name"))) {
                    return Reply.error(409, "duplicateName", "a profile of this name exists");
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("profileId", UUID.randomUUID().toString());
            p.addProperty("name", name.trim());
            p.addProperty("colour", str(body, "colour"));
            p.addProperty("shared", false);
            p.addProperty("lastModified", iso(c.bo.data.now()));
            profiles.add(p);
            apply(c, p, body);
            return Reply.json(200, profiles(cu).get(profiles.size() - 1));
        }
    }

    /** Name, colour, favourite channels, genres and options (each option with its time of change) from the body. */
    private static void apply(Call c, JsonObject p, JsonObject body) {
        String now = iso(c.bo.data.now());
        for (String k : new String[] {"name", "colour", "favoriteChannels", "recentlyUsedApps", "recentlyUsedSettings", "favoriteGenres"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) {
                p.add(k, body.get(k));
            }
        }
        if (body.has("options") && body.get("options").isJsonObject()) {
            JsonObject options = p.has("options") ? p.getAsJsonObject("options") : new JsonObject();
            for (String k : body.getAsJsonObject("options").keySet()) {
                options.add(k, body.getAsJsonObject("options").get(k));
                options.addProperty(k + "ModifiedAt", now);
            }
            p.add("options", options);
        }
        p.addProperty("lastModified", now);
    }

    private static Reply updateProfile(Call c, JsonObject cu, String id) {
        JsonObject p = profile(cu, id);
        if (p == null) {
            return Reply.error(404, "profileNotFound", "no such profile");
        }
        synchronized (cu) {
            apply(c, p, c.json().getAsJsonObject());
        }
        return Reply.json(200, p);
    }

    private static Reply deleteProfile(JsonObject cu, String id) {
        JsonObject p = profile(cu, id);
        if (p == null) {
            return Reply.error(404, "profileNotFound", "no such profile");
        }
        if (p.has("shared") && p.get("shared").getAsBoolean()) {
            return Reply.error(403, "sharedProfile", "the household's shared profile can't be deleted");
        }
        synchronized (cu) {
            array(cu, "profiles").remove(p);
        }
        return Reply.status(200);
    }

    // ---- M5-M7: bookmarks and continue watching, from the bookmarks of personalization.json

    private static List<JsonObject> bookmarks(BackOffice bo, JsonObject cu, String profileId) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(file(bo), "bookmarks")) {
            JsonObject b = e.getAsJsonObject();
            if (str(cu, "householdId").equals(str(b, "customerId")) && (profileId == null || profileId.equals(str(b, "profileId")))) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject b) -> b.has("timestamp") ? b.get("timestamp").getAsLong() : 0).reversed());
        return out;
    }

    private static boolean matches(JsonObject filter, String name, JsonObject b) {
        JsonElement f = filter.get(name);
        if (f == null || f.isJsonNull()) {
            return true;
        }
        String v = str(b, name);
        if (f.isJsonArray()) {
            for (JsonElement x : f.getAsJsonArray()) {
                if (!x.isJsonNull() && x.getAsString().equals(v)) {
                    return true;
                }
            }
            return f.getAsJsonArray().size() == 0;
        }
        return f.getAsString().equals(v);
    }

    /** M5: the bookmarks that match every field of the filter, newest first, one per group, up to the limit. */
    private static JsonArray search(Call c, JsonObject cu) throws Exception {
        JsonObject filter = c.json().getAsJsonObject();
        long from = time(filter, "creationDateFrom", Long.MIN_VALUE);
        long to = time(filter, "creationDateTo", Long.MAX_VALUE);
        String group = str(filter, "groupBookmarksBy");
        List<String> groups = new ArrayList<>();
        JsonArray out = new JsonArray();
        for (JsonObject b : bookmarks(c.bo, cu, str(filter, "profileId"))) {
            long t = b.has("timestamp") ? b.get("timestamp").getAsLong() : 0;
            boolean ok = t >= from && t <= to;
            for (String k : new String[] {"contentId", "titleId", "seasonId", "showId", "viewedState", "contentType", "isAdult"}) {
                ok &= matches(filter, k, b);
            }
            ok &= str(filter, "cpeID") == null || str(filter, "cpeID").equals(str(b, "cpeId"));
            if (!ok || group != null && str(b, group) != null && groups.contains(str(b, group))) {
                continue;
            }
            groups.add(group == null ? null : str(b, group));
            out.add(b);
            if (filter.has("limit") && out.size() >= filter.get("limit").getAsInt()) {
                break;
            }
        }
        return out;
    }

    /** A time of the filter, as an ISO instant or milliseconds; the default when there is none. */
    private static long time(JsonObject filter, String name, long none) {
        String t = str(filter, name);
        return t == null || t.isEmpty() ? none : t.matches("-?\\d+") ? Long.parseLong(t) : Instant.parse(t).toEpochMilli();
    }

    /** M6: what the profile has partly watched and not removed, newest first, one item per show. */
    private static Reply continueWatching(Call c, JsonObject cu) throws Exception {
        JsonArray items = new JsonArray();
        List<String> shows = new ArrayList<>();
        for (JsonObject b : bookmarks(c.bo, cu, c.group(1))) {
            String show = str(b, "showId");
            if (!"partiallyWatched".equals(str(b, "viewedState")) || b.has("removed") || show != null && shows.contains(show)) {
                continue;
            }
            shows.add(show);
            JsonObject i = new JsonObject();
            i.addProperty("id", str(b, "contentId"));
            for (String k : new String[] {"titleId", "showId", "showName", "seasonId", "seasonName", "seasonNumber", "episodeNumber",
                    "name", "duration", "listingId", "channelId", "startTime", "endTime", "entitlementState"}) {
                if (b.has(k)) {
                    i.add(k, b.get(k));
                }
            }
            // this service names the content type, where the bookmark gives its number
            i.addProperty("contentType", b.has("listingId") ? "replay" : "vod");
            i.add("viewState", b.get("viewedState"));
            i.add("bookmark", b.get("position"));
            items.add(i);
        }
        return Reply.json(200, items);
    }

    /** M7: the titles and shows named leave continue watching (their bookmarks stay). */
    private static Reply deleteContinueWatching(Call c, JsonObject cu) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        for (JsonObject b : bookmarks(c.bo, cu, c.group(1))) {
            if (contains(body.get("titleIds"), str(b, "titleId")) || contains(body.get("showIds"), str(b, "showId"))) {
                b.addProperty("removed", true);
            }
        }
        return Reply.status(200);
    }

    private static boolean contains(JsonElement list, String s) {
        if (list != null && list.isJsonArray() && s != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (s.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- M8-M11: the profile's watchlist (the shared profile's is the household's)

    private static JsonObject watchlist(Call c, JsonObject cu, String profileId, String watchlistId) throws Exception {
        JsonArray all = array(file(c.bo), "watchlists");
        synchronized (all) {
            for (JsonElement e : all) {
                JsonObject w = e.getAsJsonObject();
                if (str(cu, "householdId").equals(str(w, "customerId"))
                        && (profileId != null && profileId.equals(str(w, "profileId")) || watchlistId != null && watchlistId.equals(str(w, "watchlistId")))) {
                    return w;
                }
            }
            if (profileId == null) {
                return null;
            }
            JsonObject w = new JsonObject();
            w.addProperty("watchlistId", UUID.randomUUID().toString());
            w.addProperty("customerId", str(cu, "householdId"));
            w.addProperty("profileId", profileId);
            w.add("entries", new JsonArray());
            all.add(w);
            return w;
        }
    }

    private static Reply watchlistReply(Call c, JsonObject cu) throws Exception {
        String profileId = c.group(1);
        if ("true".equals(c.query("sharedProfile"))) {
            for (JsonElement p : profiles(cu)) {
                if (p.getAsJsonObject().has("shared") && p.getAsJsonObject().get("shared").getAsBoolean()) {
                    profileId = str(p.getAsJsonObject(), "profileId");
                }
            }
        }
        JsonObject w = watchlist(c, cu, profileId, null);
        JsonObject o = new JsonObject();
        o.add("watchlistId", w.get("watchlistId"));
        JsonArray entries = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        w.getAsJsonArray("entries").forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort(Comparator.comparing((JsonObject e) -> str(e, "added")).reversed());
        for (JsonObject e : sorted) {
            // the entry's most relevant episode, which the app plays: an item itself, a title's first item (a film's
            // own, a series' first episode)
            JsonObject entry = e.deepCopy();
            JsonObject item = Media.item(c.bo, str(e, "id"));
            List<JsonObject> items = item != null ? List.of(item) : Media.itemsOf(c.bo, str(e, "id"));
            if (!items.isEmpty()) {
                entry.addProperty("mostRelevantEpisode", str(items.get(0), "id"));
            }
            entries.add(entry);
        }
        o.add("entries", entries);
        return Reply.json(200, o);
    }

    private static Reply addToWatchlist(Call c, JsonObject cu) throws Exception {
        JsonObject w = watchlist(c, cu, null, c.group(1));
        String id = str(c.json().getAsJsonObject(), "id");
        if (w == null || id == null) {
            return Reply.error(w == null ? 404 : 400, w == null ? "watchlistNotFound" : "invalidEntry", "no such watchlist or entry");
        }
        JsonArray entries = array(w, "entries");
        synchronized (w) {
            for (JsonElement e : entries) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return Reply.json(200, e);
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            // a listing, a title's item, or a media group: a title's or a show of the guide (Media's), which is
            // a replay of its airing, the one begun last, else the next (as its card's), on its channel
            JsonObject l = Recordings.listing(c.bo, id);
            JsonObject item = l == null ? Media.item(c.bo, id) : null;
            JsonObject known = l != null ? l.getAsJsonObject("program") : item != null ? item : Media.group(c.bo, id);
            if (known == null) {
                return Reply.error(404, "contentNotFound", "no listing or title of this id");
            }
            String type = l != null ? "listing" : item != null ? "mediaItem" : known.has("stationId") ? "replay" : "mediaGroup";
            entry.addProperty("type", type);
            if (type.equals("replay")) {
                JsonElement at = known.has("latestBroadcastStartTime") ? known.get("latestBroadcastStartTime") : known.get("earliestBroadcastStartTime");
                for (JsonObject airing : Channels.listings(c.bo)) {
                    if (str(known, "stationId").equals(str(airing, "stationId")) && at.getAsLong() == airing.get("startTime").getAsLong()) {
                        entry.addProperty("listingId", str(airing, "id"));
                        entry.addProperty("channelId", str(Entitlements.findStation(c.bo, str(known, "stationId"))[1], "serviceId"));
                        entry.addProperty("isReplay", Media.bool(airing, "replayTvAvailable"));
                        entry.addProperty("earliestBroadcastStartTime", iso(at.getAsLong()));
                    }
                }
            }
            for (String k : new String[] {"title", "year", "duration", "isAdult", "seriesNumber", "seriesEpisodeNumber"}) {
                if (known.has(k)) {
                    entry.add(k.equals("seriesNumber") ? "seasonNumber" : k.equals("seriesEpisodeNumber") ? "episodeNumber" : k, known.get(k));
                }
            }
            entry.addProperty("added", iso(c.bo.data.now()));
            entries.add(entry);
            return Reply.json(200, entry);
        }
    }

    private static Reply removeFromWatchlist(Call c, JsonObject cu) throws Exception {
        JsonObject w = watchlist(c, cu, null, c.group(1));
        if (w == null) {
            return Reply.error(404, "watchlistNotFound", "no such watchlist");
        }
        String item = c.group(2);
        synchronized (w) {
            JsonArray entries = array(w, "entries");
            int before = entries.size();
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (item == null || item.equals(str(entries.get(i).getAsJsonObject(), "id"))) {
                    entries.remove(i);
                }
            }
            return item != null && before == entries.size() ? Reply.error(404, "entryNotFound", "no such entry") : Reply.status(200);
        }
    }

    // ---- M12: bookings for a box that can't be reached

    private static Reply book(Call c, JsonObject cu) throws Exception {
        String device = c.group(2);
        boolean ownBox = false;
        for (JsonElement box : array(cu, "mediaBoxes")) {
            JsonObject b = box.getAsJsonObject();
            ownBox |= device.equals(str(b, "physicalDeviceId")) || device.equals(str(b, "smartCardId"));
        }
        JsonObject body = c.json().getAsJsonObject();
        if (!ownBox) {
            return Reply.error(404, "deviceNotFound", "no such device of the household");
        }
        if (str(body, "eventId") == null) {
            return Reply.error(400, "invalidBooking", "a booking needs an eventId");
        }
        JsonObject booking = body.deepCopy();
        booking.addProperty("bookingId", UUID.randomUUID().toString());
        booking.addProperty("customerId", str(cu, "householdId"));
        booking.addProperty("deviceId", device);
        booking.addProperty("created", iso(c.bo.data.now()));
        JsonArray all = array(file(c.bo), "bookings");
        synchronized (all) {
            all.add(booking);
        }
        return Reply.json(200, booking);
    }

    private static JsonArray bookings(Call c, JsonObject cu) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(file(c.bo), "bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (str(cu, "householdId").equals(str(b, "customerId")) && c.group(2).equals(str(b, "deviceId"))) {
                out.add(b);
            }
        }
        return out;
    }
}
