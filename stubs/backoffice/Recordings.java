// Stand-in for the operator's back office (see BackOffice): network recordings (R1-R10) and box recordings (R12/R13),
// kept in recordings.json of the data folder, with their state computed from the listing's times against the server clock.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The customer's bookings: a single booking records one listing; a show booking records every listing of the show
 * on that station (its episodes), less those deleted one by one and those after the show was stopped. A success is
 * always a 200, as the app's OESP data source takes no other (so do the micro-services here).
 */
final class Recordings {
    static final String FILE = "recordings.json";

    private Recordings() {
    }

    static void register(BackOffice bo) {
        String nd = BackOffice.OESP + "/networkdvrrecordings";
        bo.on("GET", nd + "/status", c -> withCustomer(c, hh -> status(c, hh)));
        bo.on("GET", nd + "/state", c -> withCustomer(c, hh -> states(c, hh)));
        bo.on("GET", nd + "/quota", c -> withCustomer(c, hh -> Reply.json(200, quota(c.bo, hh))));
        bo.on("GET", nd, c -> withCustomer(c, hh -> list(c, hh)));
        bo.on("POST", nd, c -> withCustomer(c, hh -> book(c, hh)));
        bo.on("DELETE", nd, c -> withCustomer(c, hh -> deleteShow(c, hh)));
        bo.on("DELETE", nd + "/([^/]+)", c -> withCustomer(c, hh -> delete(c, hh, c.group(1))));
        bo.on("GET", BackOffice.OESP + "/settopboxes/recordings", c -> withCustomer(c, hh -> boxRecordings(c, hh, null)));
        bo.on("POST", BackOffice.OESP + "/settopboxes/recordings", c -> withCustomer(c, hh -> bookOnBox(c, hh)));
    }

    /** Runs the handler for the signed-in customer's household, or refuses the call without one. */
    static Reply withCustomer(Call c, HouseholdHandler h) throws Exception {
        JsonObject customer = c.customer();
        return customer == null ? Reply.noSession() : h.handle(str(customer, "householdId"));
    }

    interface HouseholdHandler {
        Reply handle(String householdId) throws Exception;
    }

    // ---- the data

    static JsonObject file(BackOffice bo) throws Exception {
        JsonElement e = bo.data.read(FILE);
        if (e == null) {
            throw new IllegalStateException("no " + FILE + " in the data folder");
        }
        return e.getAsJsonObject();
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The listing of this id with absolute startTime and endTime, or null. */
    static JsonObject listing(BackOffice bo, String id) throws Exception {
        for (JsonObject l : Channels.listings(bo)) {
            if (id != null && id.equals(str(l, "id"))) {
                return l;
            }
        }
        return null;
    }

    /** The booking's listing: its listingId, or in the sample a listing of listings.json by slot and day (0: today). */
    static String listingId(BackOffice bo, JsonObject booking) {
        if (booking.has("listingId")) {
            return str(booking, "listingId");
        }
        java.time.LocalDate day = java.time.Instant.ofEpochMilli(bo.data.now()).atZone(java.time.ZoneId.systemDefault())
                .toLocalDate().plusDays(booking.get("day").getAsInt());
        return str(booking, "slot") + "-" + java.time.format.DateTimeFormatter.BASIC_ISO_DATE.format(day);
    }

    /** The show a listing belongs to: its program's parent, else its media group. */
    static String showId(JsonObject listing) {
        JsonObject p = listing.has("program") ? listing.getAsJsonObject("program") : new JsonObject();
        for (String s : new String[] {str(p, "parentId"), str(p, "mediaGroupId"), str(listing, "mediaGroupId")}) {
            if (s != null && !s.isEmpty()) {
                return s;
            }
        }
        return str(listing, "id");
    }

    static String state(BackOffice bo, long start, long end) {
        long now = bo.data.now();
        return now < start ? "planned" : now < end ? "ongoing" : "recorded";
    }

    /**
     * Every recording of the household, one row each (single bookings and the episodes of show bookings), computed
     * from the bookings and the listings.
     */
    static List<JsonObject> recordings(BackOffice bo, String hh) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> listings = Channels.listings(bo);
        for (JsonElement e : array(file(bo), "recordings")) {
            JsonObject b = e.getAsJsonObject();
            if (!hh.equals(str(b, "householdId"))) {
                continue;
            }
            if ("show".equals(str(b, "recordingType"))) {
                JsonArray excluded = array(b, "excluded");
                long until = b.has("until") ? b.get("until").getAsLong() : Long.MAX_VALUE;
                for (JsonObject l : listings) {
                    if (str(b, "showId").equals(showId(l)) && str(b, "stationId").equals(str(l, "stationId"))
                            && l.get("startTime").getAsLong() < until && !contains(excluded, str(l, "id"))) {
                        rows.add(row(bo, b, l, str(b, "recordingId") + "-" + str(l, "id")));
                    }
                }
            } else {
                JsonObject l = listing(bo, listingId(bo, b));
                if (l != null) {
                    rows.add(row(bo, b, l, str(b, "recordingId")));
                }
            }
        }
        return rows;
    }

    private static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** One recording as DvrRecording reads it. */
    private static JsonObject row(BackOffice bo, JsonObject booking, JsonObject l, String recordingId) {
        JsonObject p = l.has("program") ? l.getAsJsonObject("program") : new JsonObject();
        long start = l.get("startTime").getAsLong();
        long end = l.get("endTime").getAsLong();
        boolean show = "show".equals(str(booking, "recordingType"));
        JsonObject r = new JsonObject();
        r.addProperty("recordingId", recordingId);
        r.addProperty("recordingState", state(bo, start, end));
        r.addProperty("type", "single");
        r.addProperty("source", show ? "show" : "single");
        r.addProperty("listingId", str(l, "id"));
        r.addProperty("channelId", str(booking, "channelId"));
        r.addProperty("stationId", str(l, "stationId"));
        r.addProperty("title", str(p, "title"));
        r.addProperty("episodeTitle", str(p, "secondaryTitle"));
        r.addProperty("synopsis", str(p, "description"));
        r.addProperty("startTime", start);
        r.addProperty("endTime", end);
        r.addProperty("duration", (end - start) / 1000);
        r.addProperty("recordingShowId", show ? str(booking, "showId") : showId(l));
        r.addProperty("mediaGroupId", str(p, "mediaGroupId"));
        r.addProperty("isAdult", p.has("isAdult") && p.get("isAdult").getAsBoolean());
        for (String k : new String[] {"seriesNumber:seasonNumber", "seriesEpisodeNumber:episodeNumber"}) {
            String[] kk = k.split(":");
            if (p.has(kk[0])) {
                r.add(kk[1], p.get(kk[0]));
            }
        }
        if (p.has("images")) {
            r.add("images", p.get("images"));
        }
        return r;
    }

    // ---- R1-R4: lists

    private static Reply list(Call c, String hh) throws Exception {
        List<JsonObject> all = recordings(c.bo, hh);
        List<JsonObject> rows = new ArrayList<>();
        String byRecording = c.query("byRecordingId");
        String byListing = c.query("byListingId");
        String byShow = c.query("byMediaGroupIdForShow");
        if (byRecording != null || byListing != null || byShow != null) {
            for (JsonObject r : all) {
                if ((byRecording == null || byRecording.equals(str(r, "recordingId")))
                        && (byListing == null || byListing.equals(str(r, "listingId")))
                        && (byShow == null || byShow.equals(str(r, "recordingShowId")) && "show".equals(str(r, "source")))
                        && (c.query("channelId") == null || c.query("channelId").equals(str(r, "channelId")))) {
                    rows.add(r);
                }
            }
            if (byRecording != null && rows.isEmpty()) {
                rows.addAll(shows(all, byRecording, null));
            }
        } else {
            // the recordings page: single recordings and one row per show, planned ones or the others
            boolean planned = "true".equals(c.query("plannedOnly"));
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject r : all) {
                if (planned == "planned".equals(str(r, "recordingState"))) {
                    kept.add(r);
                }
            }
            for (JsonObject r : kept) {
                if ("single".equals(str(r, "source"))) {
                    rows.add(r);
                }
            }
            rows.addAll(shows(kept, null, planned));
        }
        String adult = c.query("isAdult");
        if (adult != null && !adult.isEmpty()) {
            rows.removeIf(r -> r.get("isAdult").getAsBoolean() != Boolean.parseBoolean(adult));
        }
        bookmarks(c, rows);
        Channels.sort(rows, c.query("sort"));
        JsonObject answer = page(rows, c.query("range"), "recordings");
        answer.add("quota", quota(c.bo, hh));
        return Reply.json(200, answer);
    }

    /**
     * The customer's bookmark of each recording (bookmarks.json; the latest saved wins) as its row gives it: the
     * offset in milliseconds, as the recordings' times, and the view state. The sample names an episode of a show
     * booking as it names listings: the booking's recordingId with the listing's slot and day.
     */
    private static void bookmarks(Call c, List<JsonObject> rows) throws Exception {
        synchronized (c.bo.data) {
            for (JsonElement e : Bookmarks.store(c, "bookmarks.json", str(c.customer(), "username"))) {
                JsonObject b = e.getAsJsonObject();
                String id = b.has("slot") ? str(b, "recordingId") + "-" + listingId(c.bo, b) : str(b, "recordingId");
                for (JsonObject r : rows) {
                    if (str(r, "recordingId").equals(id)) {
                        r.addProperty("bookmark", b.get("offset").getAsLong() * 1000);
                        r.addProperty("viewState", Media.bool(b, "completed") ? "alreadyWatched"
                                : Media.bool(b, "watched") ? "partiallyWatched" : "notWatched");
                    }
                }
            }
        }
    }

    /** One row per show of these episodes (or only this show): its most relevant episode and their count. */
    private static List<JsonObject> shows(List<JsonObject> episodes, String onlyShow, Boolean planned) {
        List<JsonObject> shows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject e : episodes) {
            String show = str(e, "recordingShowId");
            if (!"show".equals(str(e, "source")) || seen.contains(show) || onlyShow != null && !onlyShow.equals(show)) {
                continue;
            }
            seen.add(show);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : episodes) {
                if ("show".equals(str(x, "source")) && show.equals(str(x, "recordingShowId"))) {
                    mine.add(x);
                }
            }
            // planned: the next one to be recorded; otherwise the latest one recorded
            mine.sort(Comparator.comparingLong(x -> x.get("startTime").getAsLong()));
            JsonObject relevant = Boolean.TRUE.equals(planned) ? mine.get(0) : mine.get(mine.size() - 1);
            JsonObject s = new JsonObject();
            s.addProperty("recordingId", show);
            s.addProperty("recordingShowId", show);
            s.addProperty("type", "show");
            s.addProperty("source", "show");
            s.addProperty("title", str(relevant, "title"));
            s.addProperty("showTitle", str(relevant, "title"));
            s.addProperty("channelId", str(relevant, "channelId"));
            s.addProperty("stationId", str(relevant, "stationId"));
            s.addProperty("recordingState", str(relevant, "recordingState"));
            s.add("startTime", relevant.get("startTime"));
            s.add("isAdult", relevant.get("isAdult"));
            s.addProperty("numberOfEpisodes", mine.size());
            JsonObject m = new JsonObject();
            m.add("id", relevant.get("recordingId"));
            for (String k : new String[] {"recordingState", "startTime", "seasonNumber", "episodeNumber"}) {
                if (relevant.has(k)) {
                    m.add(k, relevant.get(k));
                }
            }
            s.add("mostRelevantEpisode", m);
            if (relevant.has("images")) {
                s.add("images", relevant.get("images"));
            }
            shows.add(s);
        }
        return shows;
    }

    /** The rows of range "s-e" (1-based, inclusive; none: all) under this name, with entryCount and totalResults. */
    static JsonObject page(List<JsonObject> rows, String range, String name) {
        int from = 0;
        int to = rows.size();
        if (range != null && range.matches("\\d+-\\d+")) {
            String[] r = range.split("-");
            from = Math.min(rows.size(), Math.max(0, Integer.parseInt(r[0]) - 1));
            to = Math.max(from, Math.min(rows.size(), Integer.parseInt(r[1])));
        }
        JsonArray a = new JsonArray();
        rows.subList(from, to).forEach(a::add);
        JsonObject o = new JsonObject();
        o.add(name, a);
        o.addProperty("entryCount", a.size());
        o.addProperty("totalResults", rows.size());
        return o;
    }

    // ---- R5-R7

    private static Reply status(Call c, String hh) throws Exception {
        for (JsonObject r : recordings(c.bo, hh)) {
            if (str(r, "listingId").equals(c.query("byListingId"))) {
                JsonObject s = new JsonObject();
                for (String k : new String[] {"recordingId", "recordingState", "source", "channelId", "recordingShowId"}) {
                    s.add(k, r.get(k));
                }
                return Reply.json(200, s);
            }
        }
        return Reply.error(404, "notFound", "no recording of this listing");
    }

    private static Reply states(Call c, String hh) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonObject r : recordings(c.bo, hh)) {
            JsonObject s = new JsonObject();
            s.add("listingId", r.get("listingId"));
            s.add("recordingState", r.get("recordingState"));
            s.add("recordingId", r.get("recordingId"));
            s.add("showId", r.get("recordingShowId"));
            s.add("source", r.get("source"));
            data.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.json(200, o);
    }

    /** The household's quota (seconds, from the data) and what its recordings hold so far. */
    static JsonObject quota(BackOffice bo, String hh) throws Exception {
        long occupied = 0;
        long now = bo.data.now();
        for (JsonObject r : recordings(bo, hh)) {
            long start = r.get("startTime").getAsLong();
            occupied += Math.max(0, Math.min(now, r.get("endTime").getAsLong()) - start) / 1000;
        }
        JsonObject quotas = file(bo).getAsJsonObject("quota");
        JsonObject q = new JsonObject();
        q.addProperty("quota", quotas != null && quotas.has(hh) ? quotas.get(hh).getAsLong() : 0);
        q.addProperty("occupied", occupied);
        return q;
    }

    // ---- R8-R10

    private static Reply book(Call c, String hh) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        JsonObject l = listing(c.bo, str(body, "listingId"));
        if (l == null) {
            return Reply.error(404, "notFound", "no such listing");
        }
        if (l.get("endTime").getAsLong() <= c.bo.data.now()) {
            return Reply.error(400, "listingInThePast", "the listing has ended");
        }
        JsonObject q = quota(c.bo, hh);
        if (q.get("occupied").getAsLong() >= q.get("quota").getAsLong()) {
            return Reply.error(403, "quotaExceeded", "the recording quota is full");
        }
        String type = "show".equals(str(body, "recordingType")) ? "show" : "single";
        JsonArray bookings = array(file(c.bo), "recordings");
        synchronized (bookings) {
            for (JsonObject r : recordings(c.bo, hh)) {
                if (str(l, "id").equals(str(r, "listingId")) && type.equals(str(r, "source"))) {
                    return Reply.error(409, "alreadyBooked", "the listing is already booked");
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("recordingId", UUID.randomUUID().toString());
            b.addProperty("householdId", hh);
            b.addProperty("recordingType", type);
            b.addProperty("listingId", str(l, "id"));
            b.addProperty("channelId", str(body, "channelId"));
            b.addProperty("stationId", str(l, "stationId"));
            b.addProperty("showId", showId(l));
            bookings.add(b);
        }
        for (JsonObject r : recordings(c.bo, hh)) {
            if (str(l, "id").equals(str(r, "listingId")) && type.equals(str(r, "source"))) {
                return Reply.json(200, r);
            }
        }
        return Reply.status(200);
    }

    /** R9: a single booking goes; an episode of a show booking is left out of it from now on. */
    private static Reply delete(Call c, String hh, String recordingId) throws Exception {
        JsonArray bookings = array(file(c.bo), "recordings");
        synchronized (bookings) {
            for (int i = 0; i < bookings.size(); i++) {
                JsonObject b = bookings.get(i).getAsJsonObject();
                String id = str(b, "recordingId");
                if (!hh.equals(str(b, "householdId"))) {
                    continue;
                }
                if (id.equals(recordingId)) {
                    bookings.remove(i);
                    return Reply.status(200);
                }
                if (recordingId.startsWith(id + "-")) {
                    array(b, "excluded").add(recordingId.substring(id.length() + 1));
                    return Reply.status(200);
                }
            }
        }
        return Reply.error(404, "notFound", "no such recording");
    }

    /**
     * R10: cancelBookedRecordings=true stops the show booking (nothing after now is recorded); false deletes what it
     * has recorded. A show booking stays (stopped, or with its episodes left out), so the other half of a delete
     * finds it too.
     */
    private static Reply deleteShow(Call c, String hh) throws Exception {
        String show = c.query("byMediaGroupIdForShow");
        String channel = c.query("channelId");
        boolean cancelPlanned = !"false".equals(c.query("cancelBookedRecordings"));
        long now = c.bo.data.now();
        JsonArray bookings = array(file(c.bo), "recordings");
        int found = 0;
        synchronized (bookings) {
            for (JsonObject r : recordings(c.bo, hh)) {
                if (!"show".equals(str(r, "source")) || !str(r, "recordingShowId").equals(show)
                        || channel != null && !channel.equals(str(r, "channelId"))) {
                    continue;
                }
                boolean planned = "planned".equals(str(r, "recordingState"));
                if (!cancelPlanned && !planned) {
                    delete(c, hh, str(r, "recordingId"));
                }
            }
            for (int i = bookings.size() - 1; i >= 0; i--) {
                JsonObject b = bookings.get(i).getAsJsonObject();
                if (hh.equals(str(b, "householdId")) && "show".equals(str(b, "recordingType")) && show.equals(str(b, "showId"))
                        && (channel == null || channel.equals(str(b, "channelId")))) {
                    found++;
                    if (cancelPlanned) {
                        b.addProperty("until", now);
                    }
                }
            }
        }
        return found == 0 ? Reply.error(404, "notFound", "no booking of this show") : Reply.status(200);
    }

    // ---- R12/R13: recordings on the customer's set-top boxes

    private static Reply boxRecordings(Call c, String hh, JsonObject only) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(file(c.bo), "boxRecordings")) {
            JsonObject b = e.getAsJsonObject();
            if (!hh.equals(str(b, "householdId")) || only != null && only != b) {
                continue;
            }
            JsonObject l = listing(c.bo, listingId(c.bo, b));
            JsonObject r = new JsonObject();
            r.addProperty("tx_id", str(b, "tx_id"));
            r.addProperty("listingId", listingId(c.bo, b));
            r.addProperty("smartCardId", str(b, "smartCardId"));
            r.addProperty("status", l == null ? "failed"
                    : state(c.bo, l.get("startTime").getAsLong(), l.get("endTime").getAsLong()));
            r.addProperty("statusCode", l == null ? 404 : 200);
            if (l == null) {
                r.addProperty("reason", "listingNotFound");
            }
            out.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("recordings", out);
        return Reply.json(200, o);
    }

    private static Reply bookOnBox(Call c, String hh) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        String card = str(body, "smartCardId");
        boolean ownBox = false;
        JsonObject customer = c.customer();
        if (customer.has("mediaBoxes")) {
            for (JsonElement box : customer.getAsJsonArray("mediaBoxes")) {
                ownBox |= card != null && card.equals(str(box.getAsJsonObject(), "smartCardId"));
            }
        }
        if (!ownBox) {
            return Reply.error(404, "boxNotFound", "no such set-top box of the customer");
        }
        JsonObject l = listing(c.bo, str(body, "listingId"));
        if (l == null || l.get("endTime").getAsLong() <= c.bo.data.now()) {
            return Reply.error(400, "invalidListing", "no such listing, or it has ended");
        }
        JsonArray all = array(file(c.bo), "boxRecordings");
        JsonObject booking = null;
        synchronized (all) {
            for (JsonElement e : all) {
                JsonObject b = e.getAsJsonObject();
                if (card.equals(str(b, "smartCardId")) && str(l, "id").equals(listingId(c.bo, b))) {
                    booking = b;
                }
            }
            if (booking != null && !(body.has("overwriteExisting") && body.get("overwriteExisting").getAsBoolean())) {
                return Reply.error(409, "alreadyBooked", "the listing is already booked on this box");
            }
            if (booking == null) {
                booking = new JsonObject();
                booking.addProperty("householdId", hh);
                booking.addProperty("smartCardId", card);
                booking.addProperty("listingId", str(l, "id"));
                all.add(booking);
            }
            booking.addProperty("tx_id", UUID.randomUUID().toString());
        }
        return boxRecordings(c, hh, booking);
    }
}
