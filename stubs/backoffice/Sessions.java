// Stand-in for the operator's back office (see BackOffice): the OESP session and authorisation calls (A1-A7):
// sign-in by the data's customers' passwords, refresh tokens, anonymous sessions, single sign-on, device and JWT tokens,
// and the in-app flow's registration of new customers.
package backoffice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Sessions: tokens and refresh tokens handed out here are kept in memory (BackOffice.tokens). */
final class Sessions {
    private static final long REFRESH_VALIDITY_MS = 30L * 24 * 3600 * 1000;

    private final BackOffice bo;
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Single sign-on: state of each A4 answer, then the code A5 or the login page hands out, to the user name. */
    private final Map<String, Boolean> ssoStates = new ConcurrentHashMap<>();
    private final Map<String, String> ssoCodes = new ConcurrentHashMap<>();

    private Sessions(BackOffice bo) {
        this.bo = bo;
    }

    static void register(BackOffice bo) {
        Sessions s = new Sessions(bo);
        bo.on("POST", BackOffice.OESP + "/session", s::signIn);
        bo.on("GET", BackOffice.OESP + "/session", s::current);
        bo.on("GET", BackOffice.OESP + "/authorization", s::ssoDetails);
        bo.on("POST", BackOffice.OESP + "/authorization", s::ssoPayload);
        bo.on("POST", BackOffice.OESP + "/authorization/device", s::deviceToken);
        bo.on("GET", "/sso/[A-Za-z]+/login", s::ssoPage);
        bo.on("POST", "/sso/([A-Za-z]+)/login", s::ssoPageSignIn);
        bo.on("GET", BackOffice.OESP + "/tokens/jwt", s::jwt);
        bo.on("GET", "/iaf/[A-Za-z]+/(register|password)", Sessions::inAppFlowPage);
        bo.on("POST", "/iaf/([A-Za-z]+)/register", s::inAppFlowRegistration);
    }

    /** A1/A2: by password, SSO code or refresh token. */
    private Reply signIn(Call c) throws Exception {
        JsonObject body = c.json().isJsonObject() ? c.json().getAsJsonObject() : new JsonObject();
        String user = text(body, "username");
        JsonObject customer = user == null ? null : bo.customer(user);
        if (customer != null && text(body, "password") != null) {
            return text(body, "password").equals(text(customer, "password"))
                    ? session(c, customer) : Reply.error(400, "invalidCredentials", "invalid");
        }
        String code = text(body, "authorizationCode");
        if (code != null) {
            String ssoUser = ssoCodes.remove(code);
            return ssoUser == null ? Reply.error(400, "authorizationGrant", "invalid") : session(c, bo.customer(ssoUser));
        }
        String refresh = text(body, "refreshToken");
        if (refresh != null) {
            String owner = refreshTokens.get(refresh);
            if (owner == null || (user != null && !user.equals(owner))) {
                return Reply.error(400, "invalidRefreshToken", "invalid");
            }
            refreshTokens.remove(refresh);
            return session(c, bo.customer(owner));
        }
        return Reply.error(400, "invalidCredentials", "invalid");
    }

    /** A3: a new anonymous session (the app asks for it on signing out); the call's token is signed out. */
    private Reply current(Call c) throws Exception {
        if (c.token() != null) {
            bo.tokens.remove(c.token());
        }
        return session(c, null);
    }

    /** Hands out a token (and, for a customer, a refresh token) and answers the WebSession. */
    private Reply session(Call c, JsonObject customer) throws Exception {
        String token = UUID.randomUUID().toString();
        JsonObject s = new JsonObject();
        s.addProperty("oespToken", token);
        if (customer == null) {
            bo.tokens.put(token, "");
            s.addProperty("trackingId", "Anonymous");
            s.add("customer", null);
        } else {
            String user = text(customer, "username");
            bo.tokens.put(token, user);
            String refresh = UUID.randomUUID().toString();
            refreshTokens.put(refresh, user);
            for (Map.Entry<String, JsonElement> e : customer.getAsJsonObject("session").entrySet()) {
                s.add(e.getKey(), e.getValue().deepCopy());
            }
            s.addProperty("username", user);
            s.getAsJsonObject("customer").add("householdId", customer.get("householdId"));
            s.addProperty("trackingId", text(customer, "householdId"));
            s.addProperty("refreshToken", refresh);
            s.addProperty("refreshTokenExpiry", Instant.ofEpochMilli(bo.data.now() + REFRESH_VALIDITY_MS).toString());
            if (customer.has("parentalSettings")) {
                s.add("parentalSettings", customer.get("parentalSettings"));
            }
        }
        Reply r = Reply.json(200, s).header("Set-Cookie", BackOffice.COOKIE + "=" + token + "; Path=/");
        String latest = Settings.termsVersion(bo, c.country());
        JsonObject terms = customer == null ? null : s.getAsJsonObject("profileSettings").getAsJsonObject("terms");
        if (latest != null && terms != null && !(terms.get("isOptedIn").getAsBoolean() && latest.equals(text(terms, "version")))) {
            r.header("warning", "optInRequired/" + latest + "/terms");
        }
        return r;
    }

    /** A4: the SSO login page's details, for a country whose settings use single sign-on. */
    private Reply ssoDetails(Call c) throws Exception {
        JsonObject cq5 = Settings.cq5(bo, c.country());
        if (cq5 == null || !cq5.getAsJsonObject("jcr:content").has("useSSO")
                || !cq5.getAsJsonObject("jcr:content").get("useSSO").getAsBoolean()) {
            return Reply.error(404, "notFound", "no single sign-on in " + c.country());
        }
        String state = UUID.randomUUID().toString();
        ssoStates.put(state, true);
        JsonObject session = new JsonObject();
        session.addProperty("authorizationUri", bo.base() + "/sso/" + c.country() + "/login?state=" + state);
        session.addProperty("deleteSessionUri", bo.base() + "/sso/" + c.country() + "/logout");
        session.addProperty("redirectUri", bo.base() + "/sso/" + c.country() + "/done");
        session.addProperty("state", state);
        session.addProperty("validityToken", UUID.randomUUID().toString());
        JsonObject answer = new JsonObject();
        answer.add("session", session);
        return Reply.json(200, answer);
    }

    /** The SSO login page of A4's authorizationUri: a plain form for the user name and password. */
    private Reply ssoPage(Call c) {
        return ssoForm(c.query("state"), "");
    }

    private static Reply ssoForm(String state, String message) {
        String page = "<html><body><form method=\"post\">" + message
                + "<input type=\"hidden\" name=\"state\" value=\"" + state + "\">"
                + "<input name=\"username\"><input type=\"password\" name=\"password\">"
                + "<button type=\"submit\">Log in</button></form></body></html>";
        return Reply.bytes(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The in-app flow's registration and forgotten-password pages (CQ5 inAppFlowParams), the operator's sign-up
     * service: plain pages; the password page resets none, the registration's form registers a customer and ends the flow.
     */
    private static Reply inAppFlowPage(Call c) {
        return "register".equals(c.group(1)) ? registrationForm("") : Reply.bytes(200, "text/html; charset=utf-8",
                ("<html><body><p>" + c.group(1) + ": not offered by this back office.</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply registrationForm(String message) {
        String page = "<html><body><form method=\"post\">" + message
                + "<input name=\"username\"><input type=\"password\" name=\"password\">"
                + "<p>Registering accepts the terms of use.</p><button type=\"submit\">Register</button></form></body></html>";
        return Reply.bytes(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The registration form sent: a new customer of this user name and password joins the data's customers (in
     * memory), without box, profile or entitlement, having accepted the country's latest terms; the page goes on
     * to the flow's redirect address (the query's redirect_uri) with the user name and password, which the app
     * takes as a finished registration (CQ5 paramAuth, paramPassword). A name already taken, or an empty field,
     * shows the form again.
     */
    private Reply inAppFlowRegistration(Call c) throws Exception {
        Map<String, String> form = form(c);
        String user = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        if (user.isEmpty() || password.isEmpty()) {
            return registrationForm("<p>Enter a user name and a password.</p>");
        }
        JsonObject customer = JsonParser.parseString("{\"maxDevices\": 1, \"session\": {\"entitlements\": [], \"profileSettings\":"
                + " {\"optIn\": {}, \"terms\": {\"isOptedIn\": true}}, \"customer\": {\"stbType\": \"NONE\", \"status\": []}}}").getAsJsonObject();
        customer.addProperty("username", user);
        customer.addProperty("password", password);
        customer.addProperty("householdId", "hh-" + user);
        customer.getAsJsonObject("session").getAsJsonObject("profileSettings").getAsJsonObject("terms")
                .addProperty("version", Settings.termsVersion(bo, c.group(1).toUpperCase()));
        JsonArray customers = bo.data.read("customers.json").getAsJsonObject().getAsJsonArray("customers");
        synchronized (customers) {
            if (bo.customer(user) != null) {
                return registrationForm("<p>This user name is taken.</p>");
            }
            customers.add(customer);
        }
        return Reply.status(302).header("Location", c.query("redirect_uri")
                + "?username=" + java.net.URLEncoder.encode(user, StandardCharsets.UTF_8)
                + "&password=" + java.net.URLEncoder.encode(password, StandardCharsets.UTF_8));
    }

    /** A sent form's fields. */
    private static Map<String, String> form(Call c) {
        Map<String, String> form = new java.util.HashMap<>();
        for (String pair : c.body().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The form sent: the page goes on to A4's redirectUri with a code that A1 takes, or shows the form again. */
    private Reply ssoPageSignIn(Call c) throws Exception {
        Map<String, String> form = form(c);
        String state = form.get("state");
        JsonObject customer = bo.customer(String.valueOf(form.get("username")));
        if (state == null || ssoStates.get(state) == null) {
            return Reply.error(400, "invalidState", "no such single sign-on");
        }
        if (customer == null || !text(customer, "password").equals(form.get("password"))) {
            return ssoForm(state, "<p>Wrong user name or password.</p>");
        }
        ssoStates.remove(state);
        String code = UUID.randomUUID().toString();
        ssoCodes.put(code, text(customer, "username"));
        return Reply.status(302).header("Location", bo.base() + "/sso/" + c.group(1) + "/done?code=" + code + "&state=" + state);
    }

    /** A5: checks the credentials and hands out the payload that A1 then posts. */
    private Reply ssoPayload(Call c) throws Exception {
        JsonObject body = c.json().getAsJsonObject();
        JsonObject customer = bo.customer(String.valueOf(text(body, "username")));
        if (customer == null || !text(customer, "password").equals(text(body, "password"))) {
            return Reply.error(400, "invalidCredentials", "invalid");
        }
        String code = UUID.randomUUID().toString();
        ssoCodes.put(code, text(customer, "username"));
        JsonObject payload = new JsonObject();
        payload.addProperty("authorizationCode", code);
        return Reply.json(200, payload);
    }

    /** A6: a token that pairs this device with the signed-in customer's box. */
    private Reply deviceToken(Call c) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        String device = text(c.json().getAsJsonObject(), "deviceId");
        String token = UUID.randomUUID().toString();
        bo.tokens.put(token, text(customer, "username"));
        JsonObject answer = new JsonObject();
        answer.addProperty("authenticationToken", Base64.getUrlEncoder().withoutPadding()
                .encodeToString((device + ":" + token).getBytes(StandardCharsets.UTF_8)));
        return Reply.json(200, answer);
    }

    /** A7: a JWT (unsigned) naming the customer's household, for the message broker. */
    private Reply jwt(Call c) throws Exception {
        JsonObject customer = c.customer();
        if (customer == null) {
            return Reply.noSession();
        }
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", text(customer, "username"));
        claims.addProperty("householdId", text(customer, "householdId"));
        claims.addProperty("iat", bo.data.now() / 1000);
        claims.addProperty("exp", bo.data.now() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        JsonObject answer = new JsonObject();
        answer.addProperty("token", jwt);
        return Reply.json(200, answer);
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
