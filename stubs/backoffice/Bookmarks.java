// Stand-in for the operator's back office (see BackOffice): bookmarks / continue watching (OESP B1-B8) and the
// watch-later list (W1-W4), kept per customer (bookmarks.json, watchlists.json: user name to entries).
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** A bookmark: {mediaItemId | listingId | recordingId, offset (s), playState, completed, watched, lastUpdated}. */
final class Bookmarks {
    private static final String[] IDS = {"mediaItemId", "listingId", "recordingId"};
    private static final String[] KINDS = {"mediaGroup", "mediaItem", "listing"};
    /** Per server and file: the store used when the data folder has no such file. */
    private static final Map<BackOffice, Map<String, JsonObject>> EMPTY = Collections.synchronizedMap(new WeakHashMap<>());

    private Bookmarks() {
    }

    static void register(BackOffice bo) {
        String o = BackOffice.OESP;
        bo.on("GET", o + "/bookmarks", c -> signedIn(c, Bookmarks::list));
        bo.on("POST", o + "/bookmarks", c -> signedIn(c, Bookmarks::several));
        bo.on("PUT", o + "/bookmarks", c -> signedIn(c, Bookmarks::save));
        bo.on("DELETE", o + "/bookmarks/([^/]+)", c -> signedIn(c, Bookmarks::delete));
        bo.on("GET", o + "/watchlists/later", c -> signedIn(c, Bookmarks::watchlist));
        bo.on("POST", o + "/watchlists/later/entries", c -> signedIn(c, Bookmarks::add));
        bo.on("DELETE", o + "/watchlists/later/entries/([^/]+)", c -> signedIn(c, Bookmarks::remove));
    }

    interface Signed {
        Reply handle(Call c, JsonArray mine) throws Exception;
    }

    private static Reply signedIn(Call c, Signed h) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        String file = c.path.contains("/watchlists/") ? "watchlists.json" : "bookmarks.json";
        synchronized (c.bo.data) {
            return h.handle(c, store(c, file, Media.str(customer, "username")));
        }
    }

    /** The customer's entries in this file (added when missing; kept in memory). */
    static JsonArray store(Call c, String file, String username) throws Exception {
        JsonElement all = c.bo.data.read(file);
        JsonObject stores = all != null ? all.getAsJsonObject()
                : EMPTY.computeIfAbsent(c.bo, k -> new java.util.HashMap<>()).computeIfAbsent(file, k -> new JsonObject());
        if (!stores.has(username)) {
            stores.add(username, new JsonArray());
        }
        return stores.getAsJsonArray(username);
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static String idOf(JsonObject bookmark) {
        for (String k : IDS) {
            if (bookmark.has(k)) {
                return Media.str(bookmark, k);
            }
        }
        return null;
    }

    /** The group ids a bookmark's title belongs to (its group, season, show), or its listing's. */
    private static Set<String> groupIds(Call c, JsonObject b) {
        Set<String> out = new LinkedHashSet<>();
        JsonObject item = Media.item(c.bo, Media.str(b, "mediaItemId"));
        if (item != null) {
            for (String k : new String[] {"mediaGroupId", "parentId", "rootId"}) {
                out.add(Media.str(item, k));
            }
        }
        JsonObject listing = b.has("listingId") ? Playout.listing(c.bo, Media.str(b, "listingId")) : null;
        if (listing != null) {
            JsonObject p = listing.getAsJsonObject("program");
            out.add(Media.str(listing, "mediaGroupId"));
            out.add(Media.str(p, "mediaGroupId"));
            out.add(Media.str(p, "parentId"));
        }
        out.remove(null);
        return out;
    }

    /** The groups of the signed-in customer's bookmarks and watch-later titles (for recommendations). */
    static Set<String> groupsOf(Call c) throws Exception {
        String user = Media.str(c.customer(), "username");
        Set<String> out = new LinkedHashSet<>();
        synchronized (c.bo.data) {
            for (JsonObject b : objects(store(c, "bookmarks.json", user))) {
                out.addAll(groupIds(c, b));
            }
            for (JsonObject w : objects(store(c, "watchlists.json", user))) {
                JsonObject item = Media.item(c.bo, Media.str(w.getAsJsonObject("mediaItem"), "id"));
                out.add(w.has("mediaGroup") ? Media.str(w.getAsJsonObject("mediaGroup"), "id") : Media.str(item, "mediaGroupId"));
            }
        }
        out.remove(null);
        return out;
    }

    /** A bookmark as answered; with mode=full its media item or listing too. */
    private static JsonObject out(Call c, JsonObject b) {
        JsonObject o = Media.out(c, b).getAsJsonObject();
        if ("full".equals(c.query("mode"))) {
            JsonObject item = Media.item(c.bo, Media.str(b, "mediaItemId"));
            if (item != null) {
                o.add("mediaItem", Media.itemOut(c, item));
            }
            JsonObject listing = b.has("listingId") ? Playout.listing(c.bo, Media.str(b, "listingId")) : null;
            if (listing != null) {
                o.add("listing", listing);
            }
        }
        return o;
    }

    /** B1-B5: by group or parent, watched and completed state, sorted and paged. */
    private static Reply list(Call c, JsonArray mine) throws Exception {
        String group = c.query("byMediaGroupId");
        String parent = c.query("byParentId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : objects(mine)) {
            JsonObject item = Media.item(c.bo, Media.str(b, "mediaItemId"));
            if ((group == null || groupIds(c, b).contains(group))
                    && (parent == null || item != null && parent.equals(Media.str(item, "parentId")))
                    && (c.query("byWatched") == null || c.query("byWatched").equals(String.valueOf(Media.bool(b, "watched"))))
                    && (c.query("byCompleted") == null || c.query("byCompleted").equals(String.valueOf(Media.bool(b, "completed"))))) {
                found.add(b);
            }
        }
        Media.sort(c, found);
        return Reply.json(200, Media.page(c, "bookmarks", found, (cc, b) -> out(cc, b)));
    }

    /** B6: the bookmarks of the media items, listings and recordings asked for. */
    private static Reply several(Call c, JsonArray mine) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        Set<String> wanted = new LinkedHashSet<>();
        for (String k : new String[] {"byMediaItemId", "byListingId", "byRecordingId"}) {
            wanted.addAll(Media.strings(body, k));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : objects(mine)) {
            if (wanted.contains(idOf(b))) {
                found.add(b);
            }
        }
        return Reply.json(200, Media.page(c, "bookmarks", found, (cc, b) -> out(cc, b)));
    }

    /** B7: saves the progress of a media item, listing or recording. */
    private static Reply save(Call c, JsonArray mine) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        String id = idOf(body);
        if (id == null) {
            return Reply.error(400, "badRequest", "a bookmark needs a mediaItemId, listingId or recordingId");
        }
        JsonObject b = null;
        for (JsonObject x : objects(mine)) {
            if (id.equals(idOf(x))) {
                b = x;
            }
        }
        if (b == null) {
            b = new JsonObject();
            mine.add(b);
        }
        for (String k : body.keySet()) {
            b.add(k, body.get(k));
        }
        boolean completed = Media.bool(b, "completed");
        b.addProperty("completed", completed);
        b.addProperty("watched", body.has("watched") ? Media.bool(body, "watched") : true);
        if (!body.has("playState")) {
            b.addProperty("playState", completed ? "completed" : "paused");
        }
        b.addProperty("lastUpdated", c.bo.data.now());
        return Reply.json(200, out(c, b));
    }

    /** B8: removes the bookmark of a media item, listing or recording. */
    private static Reply delete(Call c, JsonArray mine) {
        for (int i = 0; i < mine.size(); i++) {
            if (c.group(1).equals(idOf(mine.get(i).getAsJsonObject()))) {
                mine.remove(i);
                return Reply.json(200, new JsonObject());
            }
        }
        return Reply.error(404, "notFound", "no such bookmark");
    }

    private static String kind(JsonObject entry) {
        for (String k : KINDS) {
            if (entry.has(k) && entry.get(k).isJsonObject()) {
                return k;
            }
        }
        return null;
    }

    /** A watchlist entry as answered: its title in full, and when it was added. */
    private static JsonObject entry(Call c, JsonObject w) {
        String kind = kind(w);
        String id = Media.str(w.getAsJsonObject(kind), "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        JsonObject full = kind.equals("mediaGroup") ? Media.groupOut(c, Media.group(c.bo, id))
                : kind.equals("mediaItem") ? Media.itemOut(c, Media.item(c.bo, id)) : Playout.listing(c.bo, id);
        o.add(kind, full);
        o.add("lastUpdated", Media.out(c, w.get("lastUpdated")));
        return o;
    }

    private static boolean exists(Call c, String kind, String id) {
        return kind.equals("mediaGroup") ? Media.group(c.bo, id) != null
                : kind.equals("mediaItem") ? Media.item(c.bo, id) != null : Playout.listing(c.bo, id) != null;
    }

    /** W1/W2: the watch-later list, sorted and paged (entries of titles no longer in the data are left out). */
    private static Reply watchlist(Call c, JsonArray mine) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject w : objects(mine)) {
            if (kind(w) != null && exists(c, kind(w), Media.str(w.getAsJsonObject(kind(w)), "id"))) {
                found.add(w);
            }
        }
        Media.sort(c, found);
        JsonObject answer = Media.page(c, "entries", found, Bookmarks::entry);
        answer.addProperty("name", "later");
        answer.addProperty("description", "Watch later");
        return Reply.json(200, answer);
    }

    /** W3: adds a media group, media item or listing {kind: {id}} (once). */
    private static Reply add(Call c, JsonArray mine) {
        JsonObject body = c.json().getAsJsonObject();
        String kind = kind(body);
        String id = kind == null ? null : Media.str(body.getAsJsonObject(kind), "id");
        if (id == null || !exists(c, kind, id)) {
            return Reply.error(404, "notFound", "no such title");
        }
        for (int i = 0; i < mine.size(); i++) {
            JsonObject w = mine.get(i).getAsJsonObject();
            if (id.equals(Media.str(w.getAsJsonObject(kind(w)), "id"))) {
                mine.remove(i);
                break;
            }
        }
        JsonObject w = new JsonObject();
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        w.add(kind, ref);
        w.addProperty("lastUpdated", c.bo.data.now());
        mine.add(w);
        return Reply.json(200, entry(c, w));
    }

    /** W4: removes the entry of this title. */
    private static Reply remove(Call c, JsonArray mine) {
        for (int i = 0; i < mine.size(); i++) {
            JsonObject w = mine.get(i).getAsJsonObject();
            if (kind(w) != null && c.group(1).equals(Media.str(w.getAsJsonObject(kind(w)), "id"))) {
                mine.remove(i);
                return Reply.json(200, new JsonObject());
            }
        }
        return Reply.error(404, "notFound", "no such entry");
    }
}
