// Stand-in for the operator's back office (see BackOffice): the outage check (O1), the CQ5 content files per country
// (C1-C6), the server's time and the OESP profile calls (P2-P14): PINs and password, parental settings, terms, opt-ins,
// station order.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/** Country settings and the customer's profile, read from and kept in the data folder. */
final class Settings {
    /** Wrong tries of a PIN or password before it locks, and for how long. */
    private static final int ALLOWED = 3;
    private static final long LOCK_MS = 5 * 60 * 1000;

    private final BackOffice bo;

    private Settings(BackOffice bo) {
        this.bo = bo;
    }

    static void register(BackOffice bo) {
        Settings s = new Settings(bo);
        bo.on("GET", "/([A-Za-z]{2})", s::outage);
        bo.on("GET", "/([^/]+)/geosegments\\.json", c -> s.file(c, "cq5/" + c.country() + "/geosegments.json"));
        bo.on("GET", BackOffice.CQ + "/([\\w/-]+)\\.(js|json)", c -> s.file(c, "cq5/" + c.country() + "/" + c.group(1) + ".json"));
        bo.on("GET", BackOffice.OESP + "/time(/[^/]*)?", s::time);
        bo.on("GET", BackOffice.OESP + "/settings/pin/ratinggroups", s::ratingGroups);
        bo.on("POST", BackOffice.OESP + "/profile/parental/verifypin", c -> s.verify(c, "parentalPin", "pin"));
        bo.on("POST", BackOffice.OESP + "/profile/adult/verifypin", c -> s.verify(c, "adultPin", "pin"));
        bo.on("POST", BackOffice.OESP + "/profile/credential/verify", c -> s.verify(c, "password", "password"));
        bo.on("POST", BackOffice.OESP + "/profile/credential/set", s::setPin);
        bo.on("GET", BackOffice.OESP + "/profile/credential", s::credentialStatus);
        bo.on("POST", BackOffice.OESP + "/profile/parental/set", c -> s.keep(c, "parentalSettings"));
        bo.on("POST", BackOffice.OESP + "/profile/stations", c -> s.keep(c, "stations"));
        bo.on("POST", BackOffice.OESP + "/profile/terms/set", c -> s.profile(c, "terms", c.json()));
        bo.on("GET", BackOffice.OESP + "/profile/activate/recommendations", s::profileSettings);
        bo.on("PUT", BackOffice.OESP + "/profile/activate/recommendations", c -> s.profile(c, "recommendations",
                status(c.json().getAsJsonObject().has("isOptedIn") ? c.json().getAsJsonObject().get("isOptedIn").getAsBoolean()
                        ? "optedIn" : "optedOut" : c.json().getAsJsonObject().get("status").getAsString())));
        bo.on("POST", BackOffice.OESP + "/profile/activate/sko", c -> s.profile(c, "sko", status(c.json().getAsJsonObject().get("status").getAsString())));
        bo.on("POST", BackOffice.OESP + "/learn-actions", s::learn);
    }

    /** The country's CQ5 settings (cq5/<CC>/settings.json), or null. */
    static JsonObject cq5(BackOffice bo, String country) throws IOException {
        JsonElement e = bo.data.read("cq5/" + country + "/settings.json");
        return e == null ? null : e.getAsJsonObject();
    }

    /** The version of the country's latest terms (cq5/<CC>/terms/latest.json), or null. */
    static String termsVersion(BackOffice bo, String country) throws IOException {
        JsonElement e = bo.data.read("cq5/" + country + "/terms/latest.json");
        return e == null ? null : Sessions.text(e.getAsJsonObject(), "version");
    }

    /** O1: an outage only when outage.json names one for the country; it goes in the headers. */
    private Reply outage(Call c) throws IOException {
        Reply r = Reply.status(200);
        JsonElement all = bo.data.read("outage.json");
        for (JsonElement e : all == null ? new JsonArray() : all.getAsJsonObject().getAsJsonArray("outages")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("country").getAsString().equalsIgnoreCase(c.group(1))) {
                long now = bo.data.now() / 1000;
                r.header("X-Amz-Meta-Outagetype", o.get("type").getAsString())
                        .header("X-Amz-Meta-Outagestart", String.valueOf(now + o.get("startsInMinutes").getAsLong() * 60))
                        .header("X-Amz-Meta-Outageend", String.valueOf(now + o.get("endsInMinutes").getAsLong() * 60))
                        .header("X-Amz-Meta-Outagemessage", o.get("message").getAsString());
            }
        }
        return r;
    }

    /**
     * A CQ5 file of the data folder; 404 when the country has none. The files name this server's services as
     * http://localhost:8080 (plain or URL-encoded): they are answered with the address the call came to (a test's
     * server has another port).
     */
    private Reply file(Call c, String path) throws IOException {
        if (path.contains("..")) {
            return Reply.status(404);
        }
        JsonElement e = bo.data.read(path);
        String here = c.url("x");
        here = here.substring(0, here.length() - 2);
        return e == null ? Reply.error(404, "notFound", path)
                : Reply.json(200, com.google.gson.JsonParser.parseString(e.toString().replace("http://localhost:8080", here)
                        .replace("http%3A%2F%2Flocalhost%3A8080", java.net.URLEncoder.encode(here, java.nio.charset.StandardCharsets.UTF_8))));
    }

    /** The server's time (ms) and its zone's offset now, as "+0100", for any client. */
    private Reply time(Call c) {
        long now = bo.data.now();
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", now);
        answer.addProperty("offset", java.time.format.DateTimeFormatter.ofPattern("xx")
                .format(java.time.ZoneId.systemDefault().getRules().getOffset(java.time.Instant.ofEpochMilli(now))));
        return Reply.json(200, answer);
    }

    /** P2: the rating groups, in their order. */
    private Reply ratingGroups(Call c) throws IOException {
        JsonArray groups = bo.data.read("ratinggroups.json").getAsJsonObject().getAsJsonArray("ratingGroups").deepCopy();
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        groups.forEach(sorted::add);
        sorted.sort(java.util.Comparator.comparingInt(g -> g.getAsJsonObject().get("ordinal").getAsInt()));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        JsonObject answer = new JsonObject();
        answer.add("ratingGroups", out);
        return Reply.json(200, answer);
    }

    /** P3, P4, P6: checks a PIN or the password; wrong tries count down to a lock, which P7 reports. */
    private Reply verify(Call c, String credential, String field) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        synchronized (customer) {
            JsonObject state = credentialState(customer, credential);
            long now = bo.data.now();
            if (state.get("status").getAsString().equals("locked") && state.get("time").getAsLong() > now) {
                return refusal(credential, "locked", 0, state.get("time").getAsLong());
            }
            String given = Sessions.text(c.json().getAsJsonObject(), field);
            if (given != null && given.equals(Sessions.text(customer, credential))) {
                state.addProperty("status", "unlocked");
                state.addProperty("time", 0);
                state.addProperty("retries", ALLOWED);
                return Reply.json(200, new JsonObject());
            }
            int retries = (state.get("status").getAsString().equals("locked") ? ALLOWED : state.get("retries").getAsInt()) - 1;
            state.addProperty("retries", retries);
            state.addProperty("status", retries <= 0 ? "locked" : "unlocked");
            state.addProperty("time", retries <= 0 ? now + LOCK_MS : 0);
            return refusal(credential, retries <= 0 ? "locked" : "invalid", Math.max(retries, 0), retries <= 0 ? now + LOCK_MS : 0);
        }
    }

    private static Reply refusal(String credential, String reason, int retries, long lockedUntil) {
        JsonObject e = new JsonObject();
        e.addProperty("code", "invalidCredentials");
        e.addProperty("reason", reason);
        e.addProperty("type", credential);
        e.addProperty("system", "OESP");
        e.addProperty("retries", retries);
        e.addProperty("allowed", ALLOWED);
        e.addProperty("passwordLockTime", lockedUntil);
        JsonArray a = new JsonArray();
        a.add(e);
        return Reply.json(400, a);
    }

    private static JsonObject credentialState(JsonObject customer, String credential) {
        if (!customer.has("credentialStatus")) {
            customer.add("credentialStatus", new JsonObject());
        }
        JsonObject all = customer.getAsJsonObject("credentialStatus");
        if (!all.has(credential)) {
            JsonObject s = new JsonObject();
            s.addProperty("status", "unlocked");
            s.addProperty("time", 0);
            s.addProperty("retries", ALLOWED);
            all.add(credential, s);
        }
        return all.getAsJsonObject(credential);
    }

    /** P5: a new parental PIN. */
    private Reply setPin(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        String pin = Sessions.text(c.json().getAsJsonObject(), "parentalPin");
        if (pin == null || !pin.matches("\\d{4}")) {
            return refusal("parentalPin", "invalid", ALLOWED, 0);
        }
        customer.addProperty("parentalPin", pin);
        return Reply.json(200, new JsonObject());
    }

    /** P7: each credential's lock state and lock end. */
    private Reply credentialStatus(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject status = new JsonObject();
        for (String credential : new String[] {"parentalPin", "adultPin", "password", "profilePin"}) {
            JsonObject state = credentialState(customer, credential);
            boolean locked = state.get("status").getAsString().equals("locked") && state.get("time").getAsLong() > bo.data.now();
            JsonObject out = new JsonObject();
            out.addProperty("status", locked ? "locked" : "unlocked");
            out.addProperty("time", locked ? state.get("time").getAsLong() : 0);
            status.add(credential, out);
        }
        JsonObject answer = new JsonObject();
        answer.add("credentialStatus", status);
        return Reply.json(200, answer);
    }

    /** P8, P13: the posted value is kept on the customer (parental settings, station order) and read back later. */
    private Reply keep(Call c, String key) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        customer.add(key, c.json());
        return Reply.json(200, new JsonObject());
    }

    /** P9, P11, P12: terms acceptance and opt-ins, kept in the customer's profile settings. */
    private Reply profile(Call c, String key, JsonElement value) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject settings = customer.getAsJsonObject("session").getAsJsonObject("profileSettings");
        if (key.equals("terms")) {
            settings.add("terms", value);
        } else {
            settings.getAsJsonObject("optIn").add(key, value);
        }
        return Reply.json(200, new JsonObject());
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** P10: the customer's opt-ins and terms. */
    private Reply profileSettings(Call c) throws IOException {
        JsonObject customer = c.customer();
        return customer == null ? Reply.noSession() : Reply.json(200, customer.getAsJsonObject("session").get("profileSettings"));
    }

    /** P14: learn actions are kept on the customer; a play of a listing counts towards its trend. */
    private Reply learn(Call c) throws IOException {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        if (!customer.has("learnActions")) {
            customer.add("learnActions", new JsonArray());
        }
        customer.getAsJsonArray("learnActions").add(c.json());
        return Reply.json(200, new JsonObject());
    }
}
