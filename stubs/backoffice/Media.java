// Stand-in for the operator's back office (see BackOffice): the on-demand catalogue (OESP media groups, feeds,
// categories, media items, providers; map V1-V12), recommendations (Rc1-Rc3) and the sample's stream and picture files.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * titles.json holds the media groups (films, shows, seasons) and media items (films, episodes, with their streams); the
 * guide's shows (listings.json) are media groups too (isReplayTv, latestBroadcastStartTime from their listings);
 * catalogue.json the feeds, categories, providers, products and people. Times in the data may be written relative to
 * the server's clock ("now-3d", "now+2h") and are answered in epoch milliseconds; relative picture and stream paths
 * are answered as URLs of this server.
 */
final class Media {
    private static final Pattern RELATIVE_TIME = Pattern.compile("now([+-]\\d+)([smhd])");
    private static final Set<String> URL_KEYS = Set.of("url", "streamingUrl", "associatedPicture", "imageUrl");

    private Media() {
    }

    static void register(BackOffice bo) {
        String o = BackOffice.OESP;
        bo.on("GET", "/(streams/.+|images/vod/.+)", Media::file);
        bo.on("GET", o + "/mediagroups/feeds/([^/]+)/categories", Media::feedCategories);
        bo.on("GET", o + "/mediagroups(?:/feeds(?:/([^/]+))?)?", Media::mediaGroups);
        bo.on("GET", o + "/mediagroups/([^/]+)", c -> one(c, group(c.bo, c.group(1)), Media::groupOut));
        bo.on("GET", o + "/categories", Media::categories);
        bo.on("GET", o + "/mediaitems", Media::mediaItems);
        bo.on("GET", o + "/mediaitems/([^/]+)", c -> one(c, item(c.bo, c.group(1)), Media::itemOut));
        bo.on("GET", o + "/providers", Media::providers);
        bo.on("GET", o + "/providers/([^/]+)", c -> one(c, find(list(c.bo, "catalogue.json", "providers"), c.group(1)), Media::out));
        bo.on("GET", o + "/recommendations", Media::recommendations);
    }

    // ---- data access, shared by this server's on-demand areas ----

    /** The array under this key of a data file (empty when either is missing). */
    static List<JsonObject> list(BackOffice bo, String file, String key) {
        JsonElement all;
        try {
            all = bo.data.read(file);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        List<JsonObject> out = new ArrayList<>();
        if (all != null && all.isJsonObject() && all.getAsJsonObject().has(key)) {
            for (JsonElement e : all.getAsJsonObject().getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject find(List<JsonObject> all, String id) {
        for (JsonObject o : all) {
            if (id != null && id.equals(str(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    /** The guide's listings (Channels'), none when the data folder has no listings.json. */
    static List<JsonObject> listings(BackOffice bo) {
        try {
            return bo.data.read("listings.json") == null ? new ArrayList<>() : Channels.listings(bo);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The media groups of titles.json, then one for each show of the guide's listings that titles.json doesn't hold. */
    static List<JsonObject> groups(BackOffice bo) {
        List<JsonObject> out = list(bo, "titles.json", "mediaGroups");
        java.util.Map<String, JsonObject> shows = new java.util.LinkedHashMap<>();
        for (JsonObject l : listings(bo)) {
            JsonObject p = l.getAsJsonObject("program");
            String id = str(p, "mediaGroupId");
            if (id == null || find(out, id) != null) {
                continue;
            }
            JsonObject g = shows.computeIfAbsent(id, k -> linearShow(k, l));
            long start = l.get("startTime").getAsLong();
            if (start < bo.data.now() && (!g.has("latestBroadcastStartTime") || start > g.get("latestBroadcastStartTime").getAsLong())) {
                g.addProperty("latestBroadcastStartTime", start);
            }
            if (start < g.get("earliestBroadcastStartTime").getAsLong()) {
                g.addProperty("earliestBroadcastStartTime", start);
            }
        }
        out.addAll(shows.values());
        return out;
    }

    /** A show of the guide as a media group, from its listing's programme. */
    private static JsonObject linearShow(String id, JsonObject listing) {
        JsonObject p = listing.getAsJsonObject("program");
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        for (String k : new String[] {"title", "description", "longDescription", "categories", "images", "isAdult", "cast", "directors"}) {
            if (p.has(k)) {
                g.add(k, p.get(k));
            }
        }
        g.addProperty("mediaType", "show");
        g.add("stationId", listing.get("stationId"));
        g.addProperty("isReplayTv", bool(p, "isReplayTv"));
        g.add("earliestBroadcastStartTime", listing.get("startTime"));
        return g;
    }

    static List<JsonObject> items(BackOffice bo) {
        return list(bo, "titles.json", "mediaItems");
    }

    static JsonObject group(BackOffice bo, String id) {
        return find(groups(bo), id);
    }

    static JsonObject item(BackOffice bo, String id) {
        return find(items(bo), id);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** The strings of an array value (empty when missing). */
    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.isJsonObject() ? str(x.getAsJsonObject(), "id") : x.getAsString());
            }
        }
        return out;
    }

    /** A time of the data in epoch ms: a number, or "now-3d" relative to the server's clock; null when missing. */
    static Long time(BackOffice bo, JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        Matcher m = RELATIVE_TIME.matcher(e.getAsString());
        if (!m.matches()) {
            return e.getAsLong();
        }
        long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60_000L : "h".equals(m.group(2)) ? 3_600_000L : 86_400_000L;
        return bo.data.now() + Long.parseLong(m.group(1)) * unit;
    }

    static double number(BackOffice bo, JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        if (RELATIVE_TIME.matcher(e.getAsString()).matches()) {
            return time(bo, e);
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** A copy of data as answered: relative times made absolute, relative paths made URLs of this server. */
    static JsonElement out(Call c, JsonElement e) {
        return out(c, null, e);
    }

    private static JsonElement out(Call c, String key, JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> copy.add(x.getKey(), out(c, x.getKey(), x.getValue())));
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(x -> copy.add(out(c, key, x)));
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (RELATIVE_TIME.matcher(s).matches()) {
                return new JsonPrimitive(time(c.bo, e));
            }
            if (key != null && URL_KEYS.contains(key) && !s.isEmpty() && !s.contains("://")) {
                return new JsonPrimitive(url(c, s));
            }
        }
        return e;
    }

    /** A path of the data folder as a URL of this server (by the Host the app called). */
    static String url(Call c, String relative) {
        String host = c.header("Host");
        return (host != null ? "http://" + host : c.bo.base()) + "/" + relative;
    }

    static boolean available(BackOffice bo, JsonObject item) {
        long now = bo.data.now();
        Long from = time(bo, item.get("availableDate"));
        Long to = time(bo, item.get("expirationDate"));
        return (from == null || from <= now) && (to == null || now < to);
    }

    /** The items of a group: its films or episodes, also those of its seasons. */
    static List<JsonObject> itemsOf(BackOffice bo, String groupId) {
        return items(bo).stream()
                .filter(i -> groupId.equals(str(i, "mediaGroupId")) || groupId.equals(str(i, "parentId"))
                        || groupId.equals(str(i, "rootId")))
                .collect(Collectors.toList());
    }

    /** A media group as answered, with the counts and availability computed from its items. */
    static JsonObject groupOut(Call c, JsonObject g) {
        JsonObject out = out(c, g).getAsJsonObject();
        List<JsonObject> items = itemsOf(c.bo, str(g, "id"));
        JsonObject counts = new JsonObject();
        // the types of its children: a film's group counts no episodes (the app reads an Episode count as a series)
        for (String type : new String[] {"Episode", "FeatureFilm"}) {
            long count = items.stream().filter(i -> type.equals(str(i, "mediaType")) && available(c.bo, i)).count();
            if (count > 0) {
                counts.addProperty(type, count);
            }
        }
        out.add("currentChildMediaTypeCounts", counts);
        out.addProperty("hasCurrentVod", items.stream().anyMatch(i -> available(c.bo, i)));
        return out;
    }

    /** A media item as answered: what it doesn't say itself is its group's (pictures, categories, cast...). */
    static JsonObject itemOut(Call c, JsonObject i) {
        JsonObject out = out(c, i).getAsJsonObject();
        JsonObject g = group(c.bo, str(i, "mediaGroupId"));
        if (g != null) {
            for (String k : new String[] {"description", "longDescription", "year", "providerId", "isAdult", "images",
                    "categories", "cast", "directors"}) {
                if (!out.has(k) && g.has(k)) {
                    out.add(k, out(c, g.get(k)));
                }
            }
            if (!out.has("parentalRating") && g.has("groupParentalRating")) {
                out.add("parentalRating", g.get("groupParentalRating"));
            }
        }
        out.addProperty("hasCurrentVod", available(c.bo, i));
        out.addProperty("currentTvodCount", strings(i, "currentTvodProductIds").size());
        out.remove("offline");
        return out;
    }

    interface Render {
        JsonElement apply(Call c, JsonObject o) throws Exception;
    }

    static Reply one(Call c, JsonObject o, Render render) throws Exception {
        return o == null ? Reply.error(404, "notFound", "no such resource") : Reply.json(200, render.apply(c, o));
    }

    /** The page of a list that range=s-e (1-based, inclusive; "n" = 1-n) asks for, all without one. */
    static <T> List<T> range(Call c, List<T> all) {
        String r = c.query("range");
        if (r == null || r.isEmpty()) {
            return all;
        }
        String[] se = r.split("-");
        int s = se.length > 1 ? Integer.parseInt(se[0].trim()) : 1;
        int e = Integer.parseInt(se[se.length - 1].trim());
        return all.subList(Math.min(Math.max(s - 1, 0), all.size()), Math.min(Math.max(e, 0), all.size()));
    }

    /** The answer of a list: {key: page, entryCount, totalResults}. */
    static JsonObject page(Call c, String key, List<JsonObject> all, Render render) throws Exception {
        JsonArray a = new JsonArray();
        for (JsonObject o : range(c, all)) {
            a.add(render.apply(c, o));
        }
        JsonObject out = new JsonObject();
        out.add(key, a);
        out.addProperty("entryCount", a.size());
        out.addProperty("totalResults", all.size());
        return out;
    }

    /** Sorts by sort=field|ASC|DESC (sortTitle = title; numbers and times by value, else text). */
    static void sort(Call c, List<JsonObject> all) {
        String sort = c.query("sort");
        if (sort == null || sort.isEmpty()) {
            return;
        }
        String[] p = sort.split("\\|");
        String field = p[0].equals("sortTitle") ? "title" : p[0];
        Comparator<JsonObject> cmp = Comparator.comparing((JsonObject o) -> number(c.bo, o, field))
                .thenComparing(o -> String.valueOf(str(o, field)).toLowerCase());
        all.sort(p.length > 1 && p[1].equalsIgnoreCase("DESC") ? cmp.reversed() : cmp);
    }

    /** The values of a filter parameter, split at ',' and '|'. */
    static Set<String> values(Call c, String name) {
        Set<String> out = new LinkedHashSet<>();
        for (String v : c.queries(name)) {
            for (String x : v.split("[,|]")) {
                if (!x.isBlank()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    /** A window a~b of epoch ms (either side may be empty), as {from, to}; null when not asked. */
    static long[] window(String w) {
        if (w == null || !w.contains("~")) {
            return null;
        }
        String[] p = w.split("~", -1);
        return new long[] {p[0].isBlank() ? Long.MIN_VALUE : Long.parseLong(p[0].trim()),
                p[1].isBlank() ? Long.MAX_VALUE : Long.parseLong(p[1].trim())};
    }

    static Set<String> categoryIds(JsonObject o) {
        return new HashSet<>(strings(o, "categories"));
    }

    // ---- V1-V12 ----

    private static Reply file(Call c) throws Exception {
        File f = c.bo.data.file(c.group(1)).getCanonicalFile();
        if (!f.isFile() || !f.toPath().startsWith(c.bo.data.file("streams").getCanonicalFile().toPath())
                && !f.toPath().startsWith(c.bo.data.file("images/vod").getCanonicalFile().toPath())) {
            return Reply.error(404, "notFound", "no such file");
        }
        String n = f.getName();
        String type = n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : n.endsWith(".ts") ? "video/mp2t"
                : n.endsWith(".mpd") ? "application/dash+xml" : n.endsWith(".m4s") ? "video/mp4"
                : n.endsWith(".png") ? "image/png" : "application/octet-stream";
        return Reply.bytes(200, type, Files.readAllBytes(f.toPath()));
    }

    /** The media groups of a feed (catalogue.json: its mediaGroupIds, or its filters), or of the whole catalogue. */
    private static List<JsonObject> feed(Call c, String feedId) throws Exception {
        List<JsonObject> all = groups(c.bo);
        if (feedId == null) {
            return all.stream().filter(g -> !g.has("parentId")).collect(Collectors.toList());
        }
        JsonObject feed = find(list(c.bo, "catalogue.json", "feeds"), feedId);
        if (feed == null) {
            return null;
        }
        if (feed.has("mediaGroupIds")) {
            List<JsonObject> out = new ArrayList<>();
            for (String id : strings(feed, "mediaGroupIds")) {
                JsonObject g = find(all, id);
                if (g != null) {
                    out.add(g);
                }
            }
            return out;
        }
        boolean replay = bool(feed, "replay");
        List<String> types = strings(feed, "mediaTypes");
        List<String> cats = strings(feed, "byCategoryIds");
        return all.stream().filter(g -> !g.has("parentId"))
                .filter(g -> !replay || bool(g, "isReplayTv"))
                .filter(g -> types.isEmpty() || types.contains(str(g, "mediaType")))
                .filter(g -> cats.isEmpty() || cats.stream().anyMatch(categoryIds(g)::contains))
                .collect(Collectors.toList());
    }

    /** V1 (lanes, grids), V2 (replay lanes) and V3 (an editorial feed: its title and groups). */
    private static Reply mediaGroups(Call c) throws Exception {
        List<JsonObject> groups = feed(c, c.group(1));
        if (groups == null) {
            return Reply.error(404, "notFound", "no such feed");
        }
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        if ("true".equals(c.query("byHasCurrentVod"))) {
            filters.add(g -> itemsOf(c.bo, str(g, "id")).stream().anyMatch(i -> available(c.bo, i)));
        }
        Set<String> cats = values(c, "byCategoryIds");
        if (!cats.isEmpty()) {
            filters.add(g -> cats.stream().anyMatch(categoryIds(g)::contains));
        }
        Set<String> providers = values(c, "byProviderId");
        if (!providers.isEmpty()) {
            filters.add(g -> providers.contains(str(g, "providerId")));
        }
        Set<String> parents = values(c, "byParentProviderId");
        if (!parents.isEmpty()) {
            List<JsonObject> all = list(c.bo, "catalogue.json", "providers");
            filters.add(g -> parents.contains(str(find(all, str(g, "providerId")), "parentId"))
                    || parents.contains(str(g, "providerId")));
        }
        Set<String> types = values(c, "byMediaType");
        if (!types.isEmpty()) {
            filters.add(g -> types.contains(str(g, "mediaType")));
        }
        if ("true".equals(c.query("byHasDownloadAvailability"))) {
            filters.add(g -> itemsOf(c.bo, str(g, "id")).stream()
                    .anyMatch(i -> i.has("offline") && bool(i.getAsJsonObject("offline"), "offlineEntitled")));
        }
        long[] broadcast = window(c.query("byLatestBroadcastStartTime"));
        if (broadcast != null) {
            filters.add(g -> {
                Long t = time(c.bo, g.get("latestBroadcastStartTime"));
                return t != null && t >= broadcast[0] && t <= broadcast[1];
            });
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups) {
            if (filters.stream().allMatch(f -> test(f, g))) {
                out.add(g);
            }
        }
        sort(c, out);
        JsonObject answer = page(c, "mediaGroups", out, Media::groupOut);
        if (c.group(1) != null) {
            answer.addProperty("title", str(find(list(c.bo, "catalogue.json", "feeds"), c.group(1)), "title"));
        }
        return Reply.json(200, answer);
    }

    private static boolean test(Predicate<JsonObject> p, JsonObject o) {
        return p.test(o);
    }

    /** V5: the categories of a feed's groups, each with the number of groups in it. */
    private static Reply feedCategories(Call c) throws Exception {
        List<JsonObject> groups = feed(c, c.group(1));
        if (groups == null) {
            return Reply.error(404, "notFound", "no such feed");
        }
        boolean current = "true".equals(c.query("byHasCurrentVod"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cat : list(c.bo, "catalogue.json", "categories")) {
            long n = 0;
            for (JsonObject g : groups) {
                if (categoryIds(g).contains(str(cat, "id"))
                        && (!current || itemsOf(c.bo, str(g, "id")).stream().anyMatch(i -> available(c.bo, i)))) {
                    n++;
                }
            }
            if (n > 0) {
                JsonObject o = out(c, cat).getAsJsonObject();
                o.addProperty("facetCount", n);
                out.add(o);
            }
        }
        return Reply.json(200, page(c, "categories", out, (cc, o) -> o));
    }

    /** V6: all categories, linear ones marked categoryId=linear. */
    private static Reply categories(Call c) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cat : list(c.bo, "catalogue.json", "categories")) {
            JsonObject o = out(c, cat).getAsJsonObject();
            o.addProperty("categoryId", bool(cat, "linear") ? "linear" : "ondemand");
            o.remove("linear");
            out.add(o);
        }
        return Reply.json(200, page(c, "categories", out, (cc, o) -> o));
    }

    /** V8-V10: media items by group, parent, ids, type and provider. */
    private static Reply mediaItems(Call c) throws Exception {
        Set<String> ids = values(c, "byId");
        Set<String> types = values(c, "byMediaType");
        Set<String> providers = values(c, "byProviderId");
        String group = c.query("byMediaGroupId");
        String parent = c.query("byParentId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items(c.bo)) {
            JsonObject g = group(c.bo, str(i, "mediaGroupId"));
            String provider = i.has("providerId") ? str(i, "providerId") : str(g, "providerId");
            if ((ids.isEmpty() || ids.contains(str(i, "id")))
                    && (types.isEmpty() || types.contains(str(i, "mediaType")))
                    && (providers.isEmpty() || providers.contains(provider))
                    && (group == null || group.equals(str(i, "mediaGroupId")) || group.equals(str(i, "rootId")))
                    && (parent == null || parent.equals(str(i, "parentId")))) {
                out.add(i);
            }
        }
        sort(c, out);
        return Reply.json(200, page(c, "mediaItems", out, Media::itemOut));
    }

    /** V11: providers by type (byProviderType=a|b: each is its providerType or one of its types) and parent. */
    private static Reply providers(Call c) throws Exception {
        Set<String> types = values(c, "byProviderType");
        String parent = c.query("byParentId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list(c.bo, "catalogue.json", "providers")) {
            List<String> own = new ArrayList<>(strings(p, "types"));
            own.add(str(p, "providerType"));
            if (own.containsAll(types)
                    && (parent == null || parent.equals(str(p, "parentId")))) {
                out.add(p);
            }
        }
        sort(c, out);
        return Reply.json(200, page(c, "providers", out, (cc, o) -> {
            JsonObject x = out(cc, o).getAsJsonObject();
            x.remove("types");
            return x;
        }));
    }

    // ---- Rc1-Rc3 ----

    /**
     * Rc3 (byMediaGroupId: a group's id, or an item card's media item's, which stands for the item's group): the other
     * titles that share the most categories with the group, then the most played. Rc2 (byListingId): listings of the
     * guide in the same categories, in byTime. Rc1: titles in the categories of what the customer bookmarked or
     * listed to watch, then the most played, without those.
     */
    private static Reply recommendations(Call c) throws Exception {
        JsonArray out = new JsonArray();
        String listingId = c.query("byListingId");
        if (listingId != null) {
            JsonObject listing = Playout.listing(c.bo, listingId);
            if (listing == null) {
                return Reply.error(404, "notFound", "no such listing");
            }
            Set<String> cats = categoryIds(listing.getAsJsonObject("program"));
            long[] w = window(c.query("byTime"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : listings(c.bo)) {
                long start = l.get("startTime").getAsLong();
                if (!listingId.equals(str(l, "id")) && (w == null || start >= w[0] && start <= w[1])
                        && categoryIds(l.getAsJsonObject("program")).stream().anyMatch(cats::contains)) {
                    found.add(l);
                }
            }
            found.sort(Comparator.comparingLong(l -> l.get("startTime").getAsLong()));
            for (JsonObject l : range(c, found)) {
                JsonObject r = new JsonObject();
                r.add("listing", l);
                out.add(r);
            }
        } else {
            String seed = c.query("byMediaGroupId");
            Set<String> cats = new HashSet<>();
            Set<String> exclude = new HashSet<>();
            if (seed != null) {
                JsonObject i = item(c.bo, seed);
                JsonObject g = group(c.bo, i != null ? str(i, "mediaGroupId") : seed);
                if (g == null) {
                    return Reply.error(404, "notFound", "no such media group");
                }
                cats.addAll(categoryIds(g));
                exclude.add(str(g, "id"));
            } else if (c.customer() != null) {
                for (String id : Bookmarks.groupsOf(c)) {
                    cats.addAll(categoryIds(group(c.bo, id)));
                    exclude.add(id);
                }
            }
            Set<String> subtypes = values(c, "byVodSubtypes");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : groups(c.bo)) {
                if (!g.has("parentId") && !exclude.contains(str(g, "id"))
                        && (seed == null || categoryIds(g).stream().anyMatch(cats::contains))
                        && (subtypes.isEmpty() || Entitlements.vodTypes(c.bo, g).stream().anyMatch(subtypes::contains))) {
                    found.add(g);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject g) -> -categoryIds(g).stream().filter(cats::contains).count())
                    .thenComparingDouble(g -> -number(c.bo, g, "playCount30")));
            for (JsonObject g : range(c, found)) {
                JsonObject r = new JsonObject();
                JsonObject vod = new JsonObject();
                vod.add("mediaGroup", groupOut(c, g));
                r.add("vod", vod);
                out.add(r);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("recommendations", out);
        return Reply.json(200, answer);
    }

    static List<String> words(String text) {
        return Arrays.stream(java.text.Normalizer.normalize(String.valueOf(text), java.text.Normalizer.Form.NFD)
                        .replaceAll("\\p{M}", "").toLowerCase().split("[^\\p{L}\\p{N}]+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }
}
