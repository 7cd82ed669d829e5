// Stand-in for the operator's back office (see BackOffice): channels and the TV guide (L1-L11), the customer's
// set-top boxes (R11) and registered devices (Dv1-Dv4), from channels.json, listings.json and customers.json.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Channels in the customer's order, and listings made from listings.json: each station's day plan (slots
 * from a time of day to the next slot) laid on the days given relative to today on the server's clock.
 */
final class Channels {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final BackOffice bo;

    private Channels(BackOffice bo) {
        this.bo = bo;
    }

    static void register(BackOffice bo) {
        Channels s = new Channels(bo);
        bo.on("GET", BackOffice.OESP + "/channels", s::channels);
        bo.on("GET", BackOffice.OESP + "/programschedules/(\\d{8})/(\\d+)", s::schedules);
        bo.on("GET", BackOffice.OESP + "/listings/([^/]+)", s::listing);
        bo.on("*", BackOffice.OESP + "/listings", s::find);
        bo.on("GET", BackOffice.OESP + "/trends/listings", s::trends);
        bo.on("GET", BackOffice.OESP + "/stations/feeds/([^/]+)", s::feed);
        bo.on("GET", BackOffice.OESP + "/settopboxes/profile", s::boxes);
        bo.on("GET", BackOffice.OESP + "/devices/status", s::devices);
        bo.on("GET", "/(images/channels/[\\w.-]+\\.png)", c -> Reply.bytes(200, "image/png",
                java.nio.file.Files.readAllBytes(bo.data.file(c.group(1)).toPath())));
        bo.on("POST", BackOffice.OESP + "/devices", s::addDevice);
        bo.on("PUT", BackOffice.OESP + "/devices/([^/]+)", s::changeDevice);
        bo.on("DELETE", BackOffice.OESP + "/devices/([^/]+)", s::removeDevice);
    }

    /** L1: the channels, filtered by location and entitlement, in the customer's order (P13) or by number. */
    private Reply channels(Call c) throws IOException {
        JsonArray channels = new JsonArray();
        channelList(c).forEach(channels::add);
        return page(c, "channels", channels);
    }

    private List<JsonObject> channelList(Call c) throws IOException {
        JsonObject customer = c.customer();
        boolean personal = customer != null && "true".equals(c.query("personalised"));
        Set<String> entitled = new HashSet<>();
        if (customer != null) {
            customer.getAsJsonObject("session").getAsJsonArray("entitlements").forEach(e -> entitled.add(e.getAsString()));
        }
        Map<String, JsonObject> order = new HashMap<>();
        if (personal && customer.has("stations")) {
            customer.getAsJsonArray("stations").forEach(e -> order.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject()));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : bo.data.read("channels.json").getAsJsonObject().getAsJsonArray("channels")) {
            JsonObject ch = e.getAsJsonObject().deepCopy();
            JsonArray locations = (JsonArray) ch.remove("locationIds");
            JsonArray products = (JsonArray) ch.remove("products");
            String location = c.query("byLocationId");
            if (location != null && locations != null && !locations.contains(new com.google.gson.JsonPrimitive(location))) {
                continue;
            }
            if (personal && products != null && !"true".equals(c.query("includeNotEntitled"))
                    && !anyOf(products, entitled)) {
                continue;
            }
            JsonObject station = ch.getAsJsonArray("stationSchedules").get(0).getAsJsonObject().getAsJsonObject("station");
            for (String list : new String[] {"images", "videoStreams"}) {
                for (JsonElement item : station.has(list) ? station.getAsJsonArray(list) : new JsonArray()) {
                    for (String key : new String[] {"url", "streamingUrl"}) {
                        if (item.getAsJsonObject().has(key)) {
                            item.getAsJsonObject().addProperty(key, c.url(item.getAsJsonObject().get(key).getAsString()));
                        }
                    }
                }
            }
            // replay of the station's past programmes: a station with replay, a customer entitled to it and to the channel
            station.addProperty("replayTvEntitled", Media.bool(station, "replayTvEnabled") && customer != null
                    && Media.bool(customer.getAsJsonObject("session").getAsJsonObject("customer"), "replayTvEntitled")
                    && (products == null || anyOf(products, entitled)));
            JsonObject mine = order.get(ch.get("id").getAsString());
            ch.addProperty("position", mine != null ? mine.get("position").getAsInt() : ch.get("channelNumber").getAsInt());
            ch.addProperty("visible", mine == null || mine.get("visible").getAsBoolean());
            if (ch.get("visible").getAsBoolean() || "true".equals(c.query("includeInvisible"))) {
                out.add(ch);
            }
        }
        out.sort(Comparator.comparingInt(ch -> ch.get(personal ? "position" : "channelNumber").getAsInt()));
        return out;
    }

    /** L2: the guide of a day (and the days after it, as many as asked) for every station, in the bulk form. */
    private Reply schedules(Call c) throws IOException {
        ZoneId zone = ZoneId.systemDefault();
        long from = LocalDate.parse(c.group(1), DAY).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = LocalDate.parse(c.group(1), DAY).plusDays(Integer.parseInt(c.group(2))).atStartOfDay(zone).toInstant().toEpochMilli();
        Map<String, JsonArray> byStation = new java.util.LinkedHashMap<>();
        for (JsonObject l : listings(bo)) {
            long s = l.get("startTime").getAsLong();
            if (s >= from && s < to) {
                JsonObject p = l.getAsJsonObject("program");
                JsonObject b = new JsonObject();
                b.addProperty("i", l.get("id").getAsString());
                b.addProperty("t", p.get("title").getAsString());
                b.addProperty("s", s);
                b.addProperty("e", l.get("endTime").getAsLong());
                b.addProperty("r", p.has("isRepeat") && p.get("isRepeat").getAsBoolean());
                b.addProperty("a", p.has("isAdult") && p.get("isAdult").getAsBoolean());
                if (p.has("categories") && p.getAsJsonArray("categories").size() > 0) {
                    b.addProperty("c", p.getAsJsonArray("categories").get(0).getAsJsonObject().get("title").getAsString());
                }
                byStation.computeIfAbsent(l.get("stationId").getAsString(), k -> new JsonArray()).add(b);
            }
        }
        JsonArray entries = new JsonArray();
        byStation.forEach((station, listings) -> {
            JsonObject o = new JsonObject();
            o.addProperty("o", station);
            o.add("l", listings);
            entries.add(o);
        });
        JsonObject answer = new JsonObject();
        answer.addProperty("entryCount", entries.size());
        answer.addProperty("totalResults", entries.size());
        answer.addProperty("periodStartTime", from);
        answer.addProperty("periodEndTime", to);
        answer.add("entries", entries);
        return Reply.json(200, answer);
    }

    /** L3: one listing. */
    private Reply listing(Call c) throws IOException {
        for (JsonObject l : listings(bo)) {
            if (l.get("id").getAsString().equals(c.group(1))) {
                return Reply.json(200, l);
            }
        }
        return Reply.error(404, "notFound", "no listing " + c.group(1));
    }

    /** L4-L8: listings by id, CRID, station, media group and time window (GET filters or a POSTed id list), sorted and paged. */
    private Reply find(Call c) throws IOException {
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        if (c.method.equals("POST")) {
            JsonObject body = c.json().getAsJsonObject();
            Set<String> ids = values(body, "byListingId");
            Set<String> crids = values(body, "byScCridImi");
            filters.add(l -> ids.contains(l.get("id").getAsString()) || crids.contains(l.get("scCridImi").getAsString()));
        }
        for (String field : new String[] {"stationId", "scCridImi", "mediaGroupId"}) {
            String value = c.query("by" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
            if (value != null) {
                Set<String> any = Set.of(value.split(","));
                filters.add(l -> l.has(field) && any.contains(l.get(field).getAsString()));
            }
        }
        window(filters, "startTime", c.query("byStartTime"));
        window(filters, "endTime", c.query("byEndTime"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : listings(bo)) {
            if (filters.stream().allMatch(f -> f.test(l))) {
                found.add(l);
            }
        }
        sort(found, c.query("sort"));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return page(c, "listings", out);
    }

    /** L9, L10: what is on air now, the most played first (plays in the data and the customers' learn actions). */
    private Reply trends(Call c) throws IOException {
        Set<String> stations = new HashSet<>();
        for (JsonObject o : channelList(c)) {
            if (o.get("visible").getAsBoolean()) {
                stations.add(o.getAsJsonArray("stationSchedules").get(0).getAsJsonObject().getAsJsonObject("station").get("id").getAsString());
            }
        }
        Map<String, Integer> plays = new HashMap<>();
        for (JsonElement e : bo.data.read("customers.json").getAsJsonObject().getAsJsonArray("customers")) {
            JsonArray actions = e.getAsJsonObject().getAsJsonArray("learnActions");
            if (actions != null) {
                actions.forEach(a -> {
                    String id = Sessions.text(a.getAsJsonObject(), "listingId");
                    if (id != null) {
                        plays.merge(id, 1, Integer::sum);
                    }
                });
            }
        }
        long now = bo.data.now();
        List<JsonObject> onAir = new ArrayList<>();
        for (JsonObject l : listings(bo)) {
            if (l.get("startTime").getAsLong() <= now && l.get("endTime").getAsLong() > now && stations.contains(l.get("stationId").getAsString())) {
                l.addProperty("plays", l.get("plays").getAsInt() + plays.getOrDefault(l.get("id").getAsString(), 0));
                onAir.add(l);
            }
        }
        onAir.sort(Comparator.comparingInt((JsonObject l) -> -l.get("plays").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject l : onAir) {
            JsonObject t = new JsonObject();
            if ("stationId".equals(c.query("fields"))) {
                t.add("stationId", l.get("stationId"));
            } else {
                for (String k : new String[] {"id", "startTime", "endTime", "stationId", "replayTvAvailable"}) {
                    t.add(k, l.get(k));
                }
                JsonObject p = new JsonObject();
                p.add("title", l.getAsJsonObject("program").get("title"));
                p.addProperty("isAdult", l.getAsJsonObject("program").has("isAdult") && l.getAsJsonObject("program").get("isAdult").getAsBoolean());
                t.add("program", p);
            }
            out.add(t);
        }
        return page(c, "listings", out);
    }

    /** L11: the stations of a feed (channels.json "feeds"). */
    private Reply feed(Call c) throws IOException {
        JsonObject feeds = bo.data.read("channels.json").getAsJsonObject().getAsJsonObject("feeds");
        if (feeds == null || !feeds.has(c.group(1))) {
            return Reply.error(404, "notFound", "no feed " + c.group(1));
        }
        JsonArray ids = new JsonArray();
        for (JsonElement id : feeds.getAsJsonArray(c.group(1))) {
            JsonObject o = new JsonObject();
            o.add("stationId", id);
            ids.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("stationIDs", ids);
        return Reply.json(200, answer);
    }

    /** R11: the customer's set-top boxes. */
    private Reply boxes(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject answer = new JsonObject();
        answer.add("mediaBoxes", customer.has("mediaBoxes") ? customer.get("mediaBoxes") : new JsonArray());
        return Reply.json(200, answer);
    }

    /** Dv1: the customer's registered devices against the limit in the data. */
    private Reply devices(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonArray devices = devicesOf(customer);
        int max = customer.get("maxDevices").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", devices.size() < max ? "canRegister" : "limitReached");
        answer.addProperty("currentRegisteredDevices", devices.size());
        answer.addProperty("maxRegisteredDevices", max);
        answer.addProperty("lastDeviceChange", customer.has("lastDeviceChange") ? customer.get("lastDeviceChange").getAsLong() : 0);
        answer.addProperty("nextDeviceChange", 0);
        JsonArray actions = new JsonArray();
        for (String name : new String[] {"add", "delete", "replace"}) {
            JsonObject action = new JsonObject();
            action.addProperty("actionName", name);
            action.addProperty("value", (name.equals("add") ? devices.size() < max : devices.size() > 0) ? "1" : "0");
            actions.add(action);
        }
        answer.add("allowedActions", actions);
        answer.add("devices", devices);
        return Reply.json(200, answer);
    }

    /** Dv2: registers a device, within the limit. */
    private Reply addDevice(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject device = c.json().getAsJsonObject();
        JsonArray devices = devicesOf(customer);
        synchronized (customer) {
            remove(devices, device.get("deviceId").getAsString());
            if (devices.size() >= customer.get("maxDevices").getAsInt()) {
                return Reply.error(403, "maxDevicesReached", "the household has registered its most devices");
            }
            device.addProperty("registered", bo.data.now());
            device.addProperty("deviceStatus", "registered");
            devices.add(device);
            customer.addProperty("lastDeviceChange", bo.data.now());
        }
        return Reply.json(200, device);
    }

    /** Dv3: renames a device, or replaces it by the one in the body. */
    private Reply changeDevice(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        for (JsonElement d : devicesOf(customer)) {
            if (d.getAsJsonObject().get("deviceId").getAsString().equals(c.group(1))) {
                c.json().getAsJsonObject().entrySet().forEach(e -> d.getAsJsonObject().add(e.getKey(), e.getValue()));
                customer.addProperty("lastDeviceChange", bo.data.now());
                return Reply.json(200, d);
            }
        }
        return Reply.error(404, "notFound", "no device " + c.group(1));
    }

    /** Dv4: removes a device. */
    private Reply removeDevice(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        boolean removed = remove(devicesOf(customer), c.group(1));
        if (removed) {
            customer.addProperty("lastDeviceChange", bo.data.now());
        }
        return removed ? Reply.json(200, new JsonObject()) : Reply.error(404, "notFound", "no device " + c.group(1));
    }

    private static boolean remove(JsonArray devices, String id) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getAsJsonObject().get("deviceId").getAsString().equals(id)) {
                devices.remove(i);
                return true;
            }
        }
        return false;
    }

    private static boolean anyOf(JsonArray values, Set<String> set) {
        for (JsonElement v : values) {
            if (set.contains(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray devicesOf(JsonObject customer) {
        if (!customer.has("devices")) {
            customer.add("devices", new JsonArray());
        }
        return customer.getAsJsonArray("devices");
    }

    /**
     * Every listing: each station's slots laid on each day of listings.json "days" (relative to today), a slot
     * lasting until the next one (the last until midnight). Ids are the slot's id and the day.
     */
    static List<JsonObject> listings(BackOffice bo) throws IOException {
        JsonObject data = bo.data.read("listings.json").getAsJsonObject();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = java.time.Instant.ofEpochMilli(bo.data.now()).atZone(zone).toLocalDate();
        long now = bo.data.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement d : data.getAsJsonArray("days")) {
            LocalDate day = today.plusDays(d.getAsInt());
            for (JsonElement st : data.getAsJsonArray("schedules")) {
                String station = st.getAsJsonObject().get("stationId").getAsString();
                JsonArray slots = st.getAsJsonObject().getAsJsonArray("slots");
                for (int i = 0; i < slots.size(); i++) {
                    JsonObject slot = slots.get(i).getAsJsonObject();
                    long start = day.atTime(LocalTime.parse(slot.get("at").getAsString())).atZone(zone).toInstant().toEpochMilli();
                    long end = i + 1 < slots.size()
                            ? day.atTime(LocalTime.parse(slots.get(i + 1).getAsJsonObject().get("at").getAsString())).atZone(zone).toInstant().toEpochMilli()
                            : day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
                    String id = slot.get("id").getAsString() + "-" + DAY.format(day);
                    JsonObject program = slot.getAsJsonObject("program").deepCopy();
                    program.addProperty("id", "prg-" + id);
                    program.addProperty("duration", (end - start) / 1000);
                    JsonObject l = new JsonObject();
                    l.addProperty("id", id);
                    l.addProperty("stationId", station);
                    l.addProperty("startTime", start);
                    l.addProperty("endTime", end);
                    l.addProperty("scCridImi", "crid://" + station + "/" + id);
                    if (program.has("mediaGroupId")) {
                        l.add("mediaGroupId", program.get("mediaGroupId"));
                    }
                    boolean replay = program.has("isReplayTv") && program.get("isReplayTv").getAsBoolean();
                    l.addProperty("replayTvAvailable", replay && start < now);
                    l.addProperty("replayEnabledOnMobileClients", replay);
                    l.addProperty("plays", slot.has("plays") ? slot.get("plays").getAsInt() : 0);
                    l.add("program", program);
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** A time window "a~b", "~b" or "a~" on a field: a <= value <= b. */
    private static void window(List<Predicate<JsonObject>> filters, String field, String window) {
        if (window == null || !window.contains("~")) {
            return;
        }
        String[] ab = window.split("~", -1);
        if (!ab[0].isEmpty()) {
            long a = Long.parseLong(ab[0]);
            filters.add(l -> l.get(field).getAsLong() >= a);
        }
        if (!ab[1].isEmpty()) {
            long b = Long.parseLong(ab[1]);
            filters.add(l -> l.get(field).getAsLong() <= b);
        }
    }

    /** sort=field|ASC or field|DESC (a value that is a number is compared as one). */
    static void sort(List<JsonObject> items, String sort) {
        if (sort == null || sort.isEmpty()) {
            return;
        }
        String[] parts = sort.split("\\|");
        Comparator<JsonObject> by = Comparator.comparing(o -> {
            JsonElement e = o.get(parts[0]);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }, (x, y) -> x.matches("-?\\d+") && y.matches("-?\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y));
        items.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
    }

    /** range=s-e (1-based, both included) on a list, answered as {key:[...], entryCount, totalResults}. */
    static Reply page(Call c, String key, JsonArray all) {
        int from = 1;
        int to = all.size();
        String range = c.query("range");
        if (range != null && range.matches("\\d+-\\d+")) {
            from = Integer.parseInt(range.split("-")[0]);
            to = Math.min(to, Integer.parseInt(range.split("-")[1]));
        }
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 1); i <= to; i++) {
            page.add(all.get(i - 1));
        }
        JsonObject answer = new JsonObject();
        answer.add(key, page);
        answer.addProperty("entryCount", page.size());
        answer.addProperty("totalResults", all.size());
        return Reply.json(200, answer);
    }

    private static Set<String> values(JsonObject body, String key) {
        Set<String> out = new HashSet<>();
        if (body.has(key)) {
            body.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }
}
