// Stand-in for the operator's back office (see BackOffice): entitlements of titles, stations and listings (OESP E1-E4)
// and purchases (Pu1-Pu3). A billing stand-in: it answers unpaid, nothing is rented or bought through it; only a
// test's own call (addRental) adds a rental.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A customer holds the product ids of its session's entitlements (customers.json) and of its rentals. A title is
 * entitled when it is offered in one of them (its currentProductIds), a station when its channel's products are.
 */
final class Entitlements {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** Rentals added by tests, per server: {username, productId, start, end} (epoch ms). */
    private static final Map<BackOffice, List<JsonObject>> RENTALS = Collections.synchronizedMap(new WeakHashMap<>());

    private Entitlements() {
    }

    static void register(BackOffice bo) {
        String o = BackOffice.OESP;
        bo.on("GET", o + "/mediaitems/([^/]+)/entitlements", Entitlements::mediaItem);
        bo.on("POST", o + "/mediaitems/entitlements", c -> many(c, Entitlements::mediaItem));
        bo.on("GET", o + "/stations/([^/]+)/entitlements", c -> {
            JsonObject e = station(c, c.group(1));
            return e == null ? Reply.error(404, "notFound", "no such station") : Reply.json(200, e);
        });
        bo.on("POST", o + "/listings/entitlements", c -> many(c, Entitlements::listing));
        bo.on("GET", o + "/purchases/offers", Entitlements::offers);
        bo.on("GET", o + "/purchases/entitlements", Entitlements::rentals);
        bo.on("GET", o + "/purchases/ppv", Entitlements::ppv);
    }

    /** A test's call: this customer rents this product from now for its rental period. */
    static void addRental(BackOffice bo, String username, String productId) {
        JsonObject product = Media.find(Media.list(bo, "catalogue.json", "products"), productId);
        long start = bo.data.now();
        JsonObject r = new JsonObject();
        r.addProperty("username", username);
        r.addProperty("productId", productId);
        r.addProperty("start", start);
        r.addProperty("end", start + 1000L * (product != null && product.has("rentalPeriodInSeconds")
                ? product.get("rentalPeriodInSeconds").getAsLong() : 86400));
        RENTALS.computeIfAbsent(bo, k -> Collections.synchronizedList(new ArrayList<>())).add(r);
    }

    /** The running rentals of the signed-in customer (none without one). */
    private static List<JsonObject> rentalsOf(Call c) throws Exception {
        JsonObject customer = c.customer();
        List<JsonObject> out = new ArrayList<>();
        if (customer != null) {
            long now = c.bo.data.now();
            for (JsonObject r : new ArrayList<>(RENTALS.getOrDefault(c.bo, List.of()))) {
                if (Media.str(customer, "username").equals(Media.str(r, "username"))
                        && r.get("start").getAsLong() <= now && now < r.get("end").getAsLong()) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The product ids the signed-in customer holds (none without one). */
    static Set<String> holdings(Call c) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        JsonObject customer = c.customer();
        if (customer != null && customer.has("session")) {
            out.addAll(Media.strings(customer.getAsJsonObject("session"), "entitlements"));
        }
        rentalsOf(c).forEach(r -> out.add(Media.str(r, "productId")));
        return out;
    }

    /** The on-demand types (SVOD, TVOD) a title is offered as, from its products. */
    static Set<String> vodTypes(BackOffice bo, JsonObject title) {
        Set<String> out = new LinkedHashSet<>();
        List<JsonObject> products = Media.list(bo, "catalogue.json", "products");
        for (String id : Media.strings(title, "currentProductIds")) {
            JsonObject p = Media.find(products, id);
            if (p != null) {
                out.add(Media.str(p, "type"));
            }
        }
        return out;
    }

    /** E1: the signed-in customer's entitlement to a media item, with its offline terms. */
    private static Reply mediaItem(Call c) throws Exception {
        if (c.forgotten()) {
            return Reply.noSession();
        }
        JsonObject e = mediaItem(c, c.group(1));
        return e == null ? Reply.error(404, "notFound", "no such media item") : Reply.json(200, e);
    }

    static JsonObject mediaItem(Call c, String id) throws Exception {
        JsonObject item = Media.item(c.bo, id);
        if (item == null) {
            return null;
        }
        Set<String> held = holdings(c);
        List<String> products = Media.strings(item, "currentProductIds");
        boolean entitled = products.stream().anyMatch(held::contains) && Media.available(c.bo, item);
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("entitled", entitled);
        if (entitled) {
            JsonArray permissions = new JsonArray();
            permissions.add("scrub");
            e.add("permissions", permissions);
            for (JsonObject r : rentalsOf(c)) {
                if (products.contains(Media.str(r, "productId"))) {
                    e.addProperty("entitlementStartTime", ISO.format(Instant.ofEpochMilli(r.get("start").getAsLong())));
                }
            }
        } else {
            e.addProperty("notEntitledReason", Media.strings(item, "currentTvodProductIds").isEmpty()
                    ? "noSvodEntitlement" : "notPurchased");
            e.add("permissions", new JsonArray());
        }
        JsonObject offline = item.has("offline") ? item.getAsJsonObject("offline").deepCopy() : new JsonObject();
        offline.addProperty("offlineEntitled", entitled && Media.bool(offline, "offlineEntitled"));
        e.add("offline", offline);
        JsonArray p = new JsonArray();
        products.forEach(p::add);
        e.add("products", p);
        return e;
    }

    /** The channel and station of a station id in channels.json: {channel, station}, or null. */
    static JsonObject[] findStation(BackOffice bo, String stationId) {
        for (JsonObject ch : Media.list(bo, "channels.json", "channels")) {
            for (JsonElement s : ch.getAsJsonArray("stationSchedules")) {
                JsonObject st = s.getAsJsonObject().getAsJsonObject("station");
                if (stationId != null && stationId.equals(Media.str(st, "id"))) {
                    return new JsonObject[] {ch, st};
                }
            }
        }
        return null;
    }

    /** A flag of the signed-in customer's record (session.customer), false without one. */
    static boolean customerFlag(Call c, String name) throws Exception {
        JsonObject customer = c.customer();
        return customer != null && customer.has("session") && customer.getAsJsonObject("session").has("customer")
                && Media.bool(customer.getAsJsonObject("session").getAsJsonObject("customer"), name);
    }

    /** E2: live viewing of a station: a signed-in customer holding one of its channel's products. */
    static JsonObject station(Call c, String stationId) throws Exception {
        JsonObject[] found = findStation(c.bo, stationId);
        if (found == null) {
            return null;
        }
        List<String> products = Media.strings(found[0], "products");
        Set<String> held = holdings(c);
        boolean entitled = c.customer() != null && (products.isEmpty() || products.stream().anyMatch(held::contains));
        JsonObject e = new JsonObject();
        e.addProperty("id", stationId);
        e.addProperty("entitled", entitled);
        JsonArray permissions = new JsonArray();
        if (entitled) {
            permissions.add("scrub");
            if (Media.bool(found[1], "replayTvEnabled") && customerFlag(c, "replayTvEntitled")) {
                permissions.add("restart");
            }
        } else {
            e.addProperty("notEntitledReason", "noStationEntitlement");
        }
        e.add("permissions", permissions);
        return e;
    }

    /** E3: replay of a listing: its station's entitlement, a replay listing, a customer entitled and opted in. */
    private static JsonObject listing(Call c, String listingId) throws Exception {
        JsonObject l = Playout.listing(c.bo, listingId);
        if (l == null) {
            return null;
        }
        JsonObject station = station(c, Media.str(l, "stationId"));
        JsonObject e = new JsonObject();
        e.addProperty("id", listingId);
        String reason = station == null || !Media.bool(station, "entitled") ? "noStationEntitlement"
                : !Media.bool(l, "replayTvAvailable") || !customerFlag(c, "replayTvEntitled") ? "noReplayEntitlement"
                : !customerFlag(c, "replayTvOptedIn") ? "replayTvNotOptedIn" : null;
        e.addProperty("entitled", reason == null);
        JsonArray permissions = new JsonArray();
        if (reason == null) {
            permissions.add("replay");
            permissions.add("restart");
            permissions.add("scrub");
        } else {
            e.addProperty("notEntitledReason", reason);
        }
        e.add("permissions", permissions);
        return e;
    }

    interface One {
        JsonObject of(Call c, String id) throws Exception;
    }

    /** E3/E4: {ids:[...]} -> an array of the known ones' entitlements. */
    private static Reply many(Call c, One one) throws Exception {
        JsonArray out = new JsonArray();
        JsonElement body = c.json();
        if (body.isJsonObject() && body.getAsJsonObject().has("ids")) {
            for (JsonElement id : body.getAsJsonObject().getAsJsonArray("ids")) {
                JsonObject e = one.of(c, id.getAsString());
                if (e != null) {
                    out.add(e);
                }
            }
        }
        return Reply.json(200, out);
    }

    /** Pu1: the products asked for (byProductIds), with whether the customer holds each and until when (epoch ms). */
    private static Reply offers(Call c) throws Exception {
        Set<String> held = holdings(c);
        List<JsonObject> rentals = rentalsOf(c);
        JsonArray out = new JsonArray();
        for (String id : Media.values(c, "byProductIds")) {
            JsonObject p = Media.find(Media.list(c.bo, "catalogue.json", "products"), id);
            if (p == null) {
                continue;
            }
            JsonObject o = p.deepCopy();
            o.remove("type");
            o.addProperty("isEntitled", held.contains(id));
            for (JsonObject r : rentals) {
                if (id.equals(Media.str(r, "productId"))) {
                    o.add("entitlementEnd", r.get("end"));
                }
            }
            out.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("products", out);
        return Reply.json(200, answer);
    }

    /** Pu2: the customer's running rentals, each with the media items it offers (isAdult=false: no adult ones). */
    private static Reply rentals(Call c) throws Exception {
        if (c.customer() == null) {
            return Reply.noSession();
        }
        boolean noAdult = "false".equals(c.query("isAdult"));
        JsonArray out = new JsonArray();
        for (JsonObject r : rentalsOf(c)) {
            JsonArray items = new JsonArray();
            for (JsonObject i : Media.items(c.bo)) {
                if (Media.strings(i, "currentProductIds").contains(Media.str(r, "productId"))) {
                    JsonObject item = Media.itemOut(c, i);
                    if (!noAdult || !Media.bool(item, "isAdult")) {
                        items.add(item);
                    }
                }
            }
            JsonObject rental = new JsonObject();
            rental.addProperty("id", Media.str(r, "productId"));
            rental.addProperty("entitlementEnd", ISO.format(Instant.ofEpochMilli(r.get("end").getAsLong())));
            rental.add("mediaItems", items);
            out.add(rental);
        }
        JsonObject answer = new JsonObject();
        answer.add("rentals", out);
        return Reply.json(200, answer);
    }

    /** Pu3: the customer's pay-per-view passes (rentals of PPV products) that overlap byStartTime..byEndTime. */
    private static Reply ppv(Call c) throws Exception {
        if (c.customer() == null) {
            return Reply.noSession();
        }
        long from = c.query("byStartTime") == null ? Long.MIN_VALUE : Long.parseLong(c.query("byStartTime"));
        long to = c.query("byEndTime") == null ? Long.MAX_VALUE : Long.parseLong(c.query("byEndTime"));
        List<JsonObject> products = Media.list(c.bo, "catalogue.json", "products");
        JsonArray out = new JsonArray();
        for (JsonObject r : rentalsOf(c)) {
            JsonObject p = Media.find(products, Media.str(r, "productId"));
            long start = r.get("start").getAsLong();
            long end = r.get("end").getAsLong();
            if (p != null && "PPV".equals(Media.str(p, "type")) && start < to && end > from) {
                JsonObject o = new JsonObject();
                o.addProperty("transactionId", Media.str(r, "productId") + "-" + start);
                o.addProperty("startTime", start);
                o.addProperty("endTime", end);
                o.addProperty("purchasedTime", start);
                o.add("price", p.get("listPrice"));
                out.add(o);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ppvPurchases", out);
        return Reply.json(200, answer);
    }
}
