// Stand-in for the operator's back office (see BackOffice): search over the data's titles, people, providers,
// listings and channels, by the query's words: OESP search (Q1-Q6: content, popular, recent searches kept per
// customer in searches.json) and the ThinkAnalytics calls on the same host (T1 top-search-list, T2 search-contents,
// T3 search-voice).
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToDoubleFunction;

/**
 * A text matches a query when each of the query's words begins a word of the text (case and accents aside). The
 * popular lists rank by play counts: the titles' playCountDay, playCount7 or playCount30, the listings' plays.
 */
final class Search {
    private static final String[] CATALOGS = {"moviesAndSeries", "persons", "providers", "tvPrograms"};

    private Search() {
    }

    static void register(BackOffice bo) {
        String o = BackOffice.OESP;
        bo.on("GET", o + "/search/content", Search::content);
        bo.on("GET", o + "/search/popular", Search::popular);
        bo.on("GET", o + "/search/recent", c -> recent(c, (cc, mine) -> recentList(cc, mine)));
        bo.on("POST", o + "/search/recent", c -> recent(c, Search::saveRecent));
        bo.on("DELETE", o + "/search/recent", c -> recent(c, (cc, mine) -> {
            while (!mine.isEmpty()) {
                mine.remove(0);
            }
            return Reply.json(200, new JsonObject());
        }));
        bo.on("DELETE", o + "/search/recent/entries/([^/]+)", c -> recent(c, Search::deleteRecent));
        bo.on("GET", o + "/top-search-list", Search::top);
        bo.on("GET", o + "/search-contents/(.+)", c -> thinkAnalytics(c, c.group(1)));
        bo.on("POST", o + "/search-voice", c -> thinkAnalytics(c, c.body()));
    }

    static boolean matches(List<String> query, String text) {
        List<String> words = Media.words(text);
        return !query.isEmpty() && query.stream().allMatch(q -> words.stream().anyMatch(w -> w.startsWith(q)));
    }

    /** The media groups a search shows (films and shows, no seasons). */
    private static List<JsonObject> titles(BackOffice bo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Media.groups(bo)) {
            if (!g.has("parentId")) {
                out.add(g);
            }
        }
        return out;
    }

    private static JsonObject image(Call c, JsonObject o, String prefer) {
        JsonElement images = o == null ? null : o.get("images");
        if (images == null || !images.isJsonArray() || images.getAsJsonArray().isEmpty()) {
            return null;
        }
        for (JsonElement i : images.getAsJsonArray()) {
            if (prefer.equals(Media.str(i.getAsJsonObject(), "assetType"))) {
                return Media.out(c, i).getAsJsonObject();
            }
        }
        return Media.out(c, images.getAsJsonArray().get(0)).getAsJsonObject();
    }

    private static JsonObject titleEntry(Call c, JsonObject g, JsonObject episode) {
        JsonObject e = new JsonObject();
        e.addProperty("id", Media.str(g, "id"));
        e.addProperty("title", Media.str(g, "title"));
        e.addProperty("type", Media.str(g, "mediaType"));
        if (g.has("images")) {
            e.add("images", Media.out(c, g.get("images")));
        }
        if (g.has("categories")) {
            e.add("categories", g.get("categories"));
        }
        if (g.has("duration")) {
            e.add("duration", g.get("duration"));
        }
        if (g.has("seriesNumber")) {
            e.add("seriesNumber", g.get("seriesNumber"));
        }
        e.add("currentChildMediaTypeCounts", Media.groupOut(c, g).get("currentChildMediaTypeCounts"));
        if (episode != null) {
            JsonObject m = new JsonObject();
            for (String k : new String[] {"id", "title", "seriesNumber", "seriesEpisodeNumber"}) {
                if (episode.has(k)) {
                    m.add(k, episode.get(k));
                }
            }
            e.add("episodeMatch", m);
        }
        return e;
    }

    private static JsonObject listingEntry(Call c, JsonObject l) {
        JsonObject p = l.getAsJsonObject("program");
        JsonObject e = new JsonObject();
        // the programme: its media group (a show's, a guide film's), which the app opens where there is no episode match;
        // a listing without one: its own id
        e.addProperty("id", l.has("mediaGroupId") ? Media.str(l, "mediaGroupId") : Media.str(l, "id"));
        e.addProperty("title", Media.str(p, "title"));
        e.addProperty("type", "listing");
        e.addProperty("stationId", Media.str(l, "stationId"));
        if (p.has("images")) {
            e.add("images", Media.out(c, p.get("images")));
        }
        if (p.has("categories")) {
            e.add("categories", p.get("categories"));
        }
        // the programme's airing: its listing, whose times, replay and card the app takes from here
        JsonObject m = new JsonObject();
        for (String k : new String[] {"id", "startTime", "endTime"}) {
            m.add(k, l.get(k));
        }
        m.add("isReplayTvAvailable", l.get("replayTvAvailable"));
        if (p.has("secondaryTitle")) {
            m.add("secondaryTitle", p.get("secondaryTitle"));
        }
        e.add("episodeMatch", m);
        return e;
    }

    /** The station title of a listing's station, or "". */
    private static String stationTitle(BackOffice bo, String stationId) {
        JsonObject[] found = Entitlements.findStation(bo, stationId);
        return found == null ? "" : Media.str(found[1], "title");
    }

    /** A collection {entries, entryCount, totalResults}, each entry ranked best first, numItems or range long. */
    private static JsonObject collection(Call c, List<JsonObject> entries) {
        JsonArray a = new JsonArray();
        List<JsonObject> page = Media.range(c, entries);
        String n = c.query("numItems");
        if (n != null) {
            page = page.subList(0, Math.min(page.size(), Integer.parseInt(n)));
        }
        page.forEach(a::add);
        JsonObject out = new JsonObject();
        out.add("entries", a);
        out.addProperty("entryCount", a.size());
        out.addProperty("totalResults", entries.size());
        return out;
    }

    private static Set<String> catalogs(Call c) {
        Set<String> out = Media.values(c, "byCatalog");
        return out.isEmpty() ? Set.of(CATALOGS) : out;
    }

    /** Marks the first entry, if its title is the query itself, as the best match. */
    private static List<JsonObject> best(List<JsonObject> entries, List<String> query) {
        entries.sort(Comparator.comparing((JsonObject e) -> !Media.words(title(e)).equals(query)));
        if (!entries.isEmpty() && Media.words(title(entries.get(0))).equals(query)) {
            entries.get(0).addProperty("isBestMatch", true);
        }
        return entries;
    }

    private static String title(JsonObject e) {
        return e.has("title") ? Media.str(e, "title") : Media.str(e, "name");
    }

    /** Q1: by q (or a voice query's bare text) or byPersonId, in the catalogs asked for. */
    private static Reply content(Call c) throws Exception {
        String text = c.query("q");
        if (text == null) {
            String raw = c.rawQuery() == null ? "" : c.rawQuery().split("&")[0];
            text = raw.contains("=") ? "" : java.net.URLDecoder.decode(raw, java.nio.charset.StandardCharsets.UTF_8);
        }
        List<String> query = Media.words(text);
        String person = c.query("byPersonId");
        JsonObject who = person == null ? null : Media.find(Media.list(c.bo, "catalogue.json", "people"), person);
        Set<String> catalogs = catalogs(c);
        boolean entitledOnly = "true".equals(c.query("byEntitled"));
        Set<String> held = entitledOnly ? Entitlements.holdings(c) : Set.of();
        JsonObject answer = new JsonObject();
        if (catalogs.contains("moviesAndSeries")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : titles(c.bo)) {
                if (entitledOnly && Media.strings(g, "currentProductIds").stream().noneMatch(held::contains)) {
                    continue;
                }
                if (who != null) {
                    List<String> people = Media.strings(g, "cast");
                    people.addAll(Media.strings(g, "directors"));
                    if (people.contains(Media.str(who, "name"))) {
                        found.add(titleEntry(c, g, null));
                    }
                } else if (matches(query, Media.str(g, "title"))) {
                    found.add(titleEntry(c, g, null));
                } else {
                    for (JsonObject i : Media.itemsOf(c.bo, Media.str(g, "id"))) {
                        if (matches(query, Media.str(i, "title"))) {
                            found.add(titleEntry(c, g, i));
                            break;
                        }
                    }
                }
            }
            answer.add("moviesAndSeries", collection(c, best(found, query)));
        }
        if (catalogs.contains("persons") && who == null) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : Media.list(c.bo, "catalogue.json", "people")) {
                if (matches(query, Media.str(p, "name"))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("id", Media.str(p, "id"));
                    e.addProperty("name", Media.str(p, "name"));
                    found.add(e);
                }
            }
            answer.add("persons", collection(c, best(found, query)));
        }
        if (catalogs.contains("providers") && who == null) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : Media.list(c.bo, "catalogue.json", "providers")) {
                if (matches(query, Media.str(p, "title"))) {
                    found.add(providerEntry(c, p));
                }
            }
            answer.add("providers", collection(c, best(found, query)));
        }
        if (catalogs.contains("tvPrograms") && who == null) {
            long[] w = Media.window(c.query("byBroadcastStartTimeRange"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : Media.listings(c.bo)) {
                long start = l.get("startTime").getAsLong();
                if ((w == null || start >= w[0] && start <= w[1])
                        && (matches(query, Media.str(l.getAsJsonObject("program"), "title"))
                        || matches(query, stationTitle(c.bo, Media.str(l, "stationId"))))) {
                    found.add(listingEntry(c, l));
                }
            }
            answer.add("tvPrograms", collection(c, best(found, query)));
        }
        return Reply.json(200, answer);
    }

    private static JsonObject providerEntry(Call c, JsonObject p) {
        JsonObject e = new JsonObject();
        e.addProperty("id", Media.str(p, "id"));
        e.addProperty("title", Media.str(p, "title"));
        e.addProperty("type", Media.str(p, "providerType"));
        if (p.has("images")) {
            e.add("images", Media.out(c, p.get("images")));
        }
        return e;
    }

    /** The play count that byTimeDelta (PT24H, P7D, else 30 days) ranks titles by. */
    private static String playCount(String delta) {
        return delta == null ? "playCount30" : delta.equals("PT24H") || delta.equals("P1D") ? "playCountDay"
                : delta.equals("P7D") || delta.equals("PT168H") ? "playCount7" : "playCount30";
    }

    /** Q2: the most played titles and listings. */
    private static Reply popular(Call c) throws Exception {
        Set<String> catalogs = catalogs(c);
        JsonObject answer = new JsonObject();
        if (catalogs.contains("moviesAndSeries")) {
            String count = playCount(c.query("byTimeDelta"));
            List<JsonObject> ranked = titles(c.bo);
            ranked.removeIf(g -> Media.number(c.bo, g, count) <= 0);
            ranked.sort(Comparator.comparingDouble((JsonObject g) -> -Media.number(c.bo, g, count)));
            List<JsonObject> found = new ArrayList<>();
            ranked.forEach(g -> found.add(titleEntry(c, g, null)));
            answer.add("moviesAndSeries", collection(c, found));
        }
        if (catalogs.contains("tvPrograms")) {
            List<JsonObject> ranked = Media.listings(c.bo);
            ranked.removeIf(l -> Media.number(c.bo, l, "plays") <= 0);
            ranked.sort(Comparator.comparingDouble((JsonObject l) -> -Media.number(c.bo, l, "plays")));
            List<JsonObject> found = new ArrayList<>();
            ranked.forEach(l -> found.add(listingEntry(c, l)));
            answer.add("tvPrograms", collection(c, found));
        }
        return Reply.json(200, answer);
    }

    interface Recent {
        Reply handle(Call c, JsonArray mine) throws Exception;
    }

    private static Reply recent(Call c, Recent h) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        synchronized (c.bo.data) {
            return h.handle(c, Bookmarks.store(c, "searches.json", Media.str(customer, "username")));
        }
    }

    /**
     * Q3: the customer's recent searches, latest first, each in the catalog its id is found in; a TV programme (saved
     * by its media group, or its listing) as its first listing in the guide.
     */
    private static Reply recentList(Call c, JsonArray mine) throws Exception {
        List<List<JsonObject>> found = new ArrayList<>();
        for (String ignored : CATALOGS) {
            found.add(new ArrayList<>());
        }
        for (JsonElement e : mine) {
            String id = Media.str(e.getAsJsonObject(), "id");
            JsonObject g = "tvPrograms".equals(Media.str(e.getAsJsonObject(), "type")) ? null : Media.group(c.bo, id);
            JsonObject person = Media.find(Media.list(c.bo, "catalogue.json", "people"), id);
            JsonObject provider = Media.find(Media.list(c.bo, "catalogue.json", "providers"), id);
            JsonObject listing = g != null || person != null || provider != null ? null : Media.listings(c.bo).stream()
                    .filter(l -> id.equals(Media.str(l, "id")) || id.equals(Media.str(l, "mediaGroupId"))).findFirst().orElse(null);
            if (g != null) {
                found.get(0).add(titleEntry(c, g, null));
            } else if (person != null) {
                found.get(1).add(person.deepCopy());
            } else if (provider != null) {
                found.get(2).add(providerEntry(c, provider));
            } else if (listing != null) {
                found.get(3).add(listingEntry(c, listing));
            }
        }
        JsonObject answer = new JsonObject();
        for (int i = 0; i < CATALOGS.length; i++) {
            answer.add(CATALOGS[i], collection(c, found.get(i)));
        }
        return Reply.json(200, answer);
    }

    /** Q4: {id, type} becomes the latest recent search (once). */
    private static Reply saveRecent(Call c, JsonArray mine) {
        JsonObject body = c.json().getAsJsonObject();
        String id = Media.str(body, "id");
        if (id == null) {
            return Reply.error(400, "badRequest", "a recent search needs an id");
        }
        deleteRecent(id, mine);
        JsonArray updated = new JsonArray();
        updated.add(body);
        updated.addAll(mine);
        while (!mine.isEmpty()) {
            mine.remove(0);
        }
        mine.addAll(updated);
        return Reply.json(200, new JsonObject());
    }

    private static boolean deleteRecent(String id, JsonArray mine) {
        for (int i = 0; i < mine.size(); i++) {
            if (id.equals(Media.str(mine.get(i).getAsJsonObject(), "id"))) {
                mine.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Q6: removes one recent search. */
    private static Reply deleteRecent(Call c, JsonArray mine) {
        return deleteRecent(c.group(1), mine) ? Reply.json(200, new JsonObject())
                : Reply.error(404, "notFound", "no such recent search");
    }

    // ---- ThinkAnalytics (T1-T3): JSON arrays; content sources 1 listings, 2 on-demand titles, 101 channels ----

    private static String iso(long ms) {
        return Instant.ofEpochMilli(ms).toString();
    }

    private static JsonObject taTitle(Call c, JsonObject g, Set<String> held) {
        JsonObject e = new JsonObject();
        List<JsonObject> items = Media.itemsOf(c.bo, Media.str(g, "id"));
        boolean show = "show".equals(Media.str(g, "mediaType"));
        e.addProperty("contentSource", "2");
        e.addProperty("contentId", !show && !items.isEmpty() ? Media.str(items.get(0), "id") : Media.str(g, "id"));
        e.addProperty("titleId", Media.str(g, "id"));
        e.addProperty("name", Media.str(g, "title"));
        JsonObject picture = image(c, g, "boxart-medium");
        if (picture != null) {
            e.addProperty("associatedPicture", Media.str(picture, "url"));
        }
        e.addProperty("durationInSeconds", (int) Media.number(c.bo, g, "duration"));
        e.addProperty("isAdult", Media.bool(g, "isAdult"));
        e.addProperty("minimumAge", Media.str(g, "groupParentalRating"));
        Long from = items.stream().map(i -> Media.time(c.bo, i.get("availableDate"))).filter(java.util.Objects::nonNull)
                .min(Long::compare).orElse(null);
        Long to = Media.time(c.bo, g.get("expirationDate"));
        if (from != null) {
            e.addProperty("availabilityStart", iso(from));
        }
        if (to != null) {
            e.addProperty("availabilityEnd", iso(to));
        }
        if (show) {
            JsonObject series = new JsonObject();
            series.addProperty("seriesName", Media.str(g, "title"));
            series.addProperty("seriesId", Media.str(g, "id"));
            series.addProperty("parentSeriesId", Media.str(g, "id"));
            series.addProperty("seriesType", "show");
            series.addProperty("numberOfEpisodeTitles", String.valueOf(items.size()));
            series.addProperty("seasonCount", String.valueOf(items.stream().map(i -> Media.str(i, "seriesNumber")).distinct().count()));
            e.add("series", series);
        }
        JsonObject product = new JsonObject();
        boolean entitled = Media.strings(g, "currentProductIds").stream().anyMatch(held::contains);
        product.addProperty("entitlementState", entitled ? "entitled" : "notEntitled");
        for (String id : Media.strings(g, "currentTvodProductIds")) {
            JsonObject p = Media.find(Media.list(c.bo, "catalogue.json", "products"), id);
            if (p != null && p.has("listPrice")) {
                product.addProperty("offerPrice", Media.str(p, "listPrice"));
                product.addProperty("currency", Media.str(p, "currency"));
            }
        }
        e.add("product", product);
        return e;
    }

    private static JsonObject taListing(Call c, JsonObject l) {
        JsonObject p = l.getAsJsonObject("program");
        JsonObject[] station = Entitlements.findStation(c.bo, Media.str(l, "stationId"));
        JsonObject e = new JsonObject();
        e.addProperty("contentSource", "1");
        e.addProperty("contentId", Media.str(l, "id"));
        e.addProperty("eventId", Media.str(l, "id"));
        e.addProperty("titleId", p.has("mediaGroupId") ? Media.str(p, "mediaGroupId") : Media.str(p, "id"));
        e.addProperty("name", Media.str(p, "title"));
        if (station != null) {
            e.addProperty("channelId", Media.str(station[1], "serviceId"));
            e.addProperty("channelName", Media.str(station[1], "title"));
        }
        long start = l.get("startTime").getAsLong();
        long end = l.get("endTime").getAsLong();
        e.addProperty("availabilityStart", iso(start));
        e.addProperty("availabilityEnd", iso(end));
        e.addProperty("durationInSeconds", (int) ((end - start) / 1000));
        e.addProperty("isAdult", Media.bool(p, "isAdult"));
        e.addProperty("isReplay", Media.bool(l, "replayTvAvailable"));
        JsonObject picture = image(c, p, "HighResLandscape");
        if (picture != null) {
            e.addProperty("associatedPicture", Media.str(picture, "url"));
        }
        return e;
    }

    private static JsonObject taChannel(Call c, JsonObject station) {
        JsonObject e = new JsonObject();
        e.addProperty("contentSource", "101");
        e.addProperty("contentId", Media.str(station, "id"));
        e.addProperty("channelId", Media.str(station, "serviceId"));
        e.addProperty("name", Media.str(station, "title"));
        e.addProperty("channelName", Media.str(station, "title"));
        JsonObject logo = image(c, station, "station-logo-large");
        if (logo != null) {
            e.addProperty("associatedPicture", Media.str(logo, "url"));
        }
        return e;
    }

    private static Set<String> sources(Call c) {
        Set<String> out = Media.values(c, "contentSourceId");
        return out.isEmpty() ? Set.of("1", "2", "101") : out;
    }

    /** Listings in filterTimeWindowStart..filterTimeWindowEnd (epoch ms). */
    private static List<JsonObject> listingsInWindow(Call c) throws Exception {
        long from = c.query("filterTimeWindowStart") == null ? Long.MIN_VALUE : Long.parseLong(c.query("filterTimeWindowStart"));
        long to = c.query("filterTimeWindowEnd") == null ? Long.MAX_VALUE : Long.parseLong(c.query("filterTimeWindowEnd"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : Media.listings(c.bo)) {
            if (l.get("endTime").getAsLong() > from && l.get("startTime").getAsLong() < to) {
                out.add(l);
            }
        }
        return out;
    }

    /** Titles offered now (filterVodAvailableNow) and entitled (includeNotEntitled=false) as asked. */
    private static boolean wanted(Call c, JsonObject g, Set<String> held) {
        boolean now = !"true".equals(c.query("filterVodAvailableNow"))
                || Media.itemsOf(c.bo, Media.str(g, "id")).stream().anyMatch(i -> Media.available(c.bo, i));
        boolean entitled = !"false".equals(c.query("includeNotEntitled"))
                || Media.strings(g, "currentProductIds").stream().anyMatch(held::contains);
        return now && entitled;
    }

    private static Reply page(Call c, List<JsonObject> found) {
        int start = c.query("startResults") == null ? 0 : Integer.parseInt(c.query("startResults"));
        int max = c.query("maxResults") == null ? found.size() : Integer.parseInt(c.query("maxResults"));
        JsonArray out = new JsonArray();
        found.stream().skip(Math.max(start, 0)).limit(Math.max(max, 0)).forEach(out::add);
        return Reply.json(200, out);
    }

    /** T1: the most played titles (playCountDay) and listings (plays) of the window. */
    private static Reply top(Call c) throws Exception {
        Set<String> sources = sources(c);
        Set<String> held = Entitlements.holdings(c);
        List<Object[]> ranked = new ArrayList<>();
        if (sources.contains("2")) {
            for (JsonObject g : titles(c.bo)) {
                if (wanted(c, g, held) && Media.number(c.bo, g, "playCountDay") > 0) {
                    ranked.add(new Object[] {Media.number(c.bo, g, "playCountDay"), taTitle(c, g, held)});
                }
            }
        }
        if (sources.contains("1") || sources.contains("3")) {
            for (JsonObject l : listingsInWindow(c)) {
                if (Media.number(c.bo, l, "plays") > 0) {
                    ranked.add(new Object[] {Media.number(c.bo, l, "plays"), taListing(c, l)});
                }
            }
        }
        ranked.sort(Comparator.comparingDouble((ToDoubleFunction<Object[]>) r -> -(double) r[0]));
        List<JsonObject> found = new ArrayList<>();
        ranked.forEach(r -> found.add((JsonObject) r[1]));
        return page(c, found);
    }

    /** T2/T3: the titles, listings (of the window) and channels whose names match the text. */
    private static Reply thinkAnalytics(Call c, String text) throws Exception {
        List<String> query = Media.words(text);
        Set<String> sources = sources(c);
        Set<String> held = Entitlements.holdings(c);
        List<JsonObject> found = new ArrayList<>();
        if (sources.contains("2")) {
            for (JsonObject g : titles(c.bo)) {
                if (wanted(c, g, held) && matches(query, Media.str(g, "title"))) {
                    found.add(taTitle(c, g, held));
                }
            }
        }
        if (sources.contains("1") || sources.contains("3")) {
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject l : listingsInWindow(c)) {
                if (matches(query, Media.str(l.getAsJsonObject("program"), "title")) && seen.add(Media.str(l, "id"))) {
                    found.add(taListing(c, l));
                }
            }
        }
        if (sources.contains("101")) {
            for (JsonObject ch : Media.list(c.bo, "channels.json", "channels")) {
                for (JsonElement s : ch.getAsJsonArray("stationSchedules")) {
                    JsonObject station = s.getAsJsonObject().getAsJsonObject("station");
                    if (matches(query, Media.str(station, "title")) || matches(query, Media.str(ch, "title"))) {
                        found.add(taChannel(c, station));
                    }
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject e) -> !Media.words(Media.str(e, "name")).equals(query)));
        return page(c, found);
    }
}
