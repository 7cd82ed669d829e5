/*
 * Serves every cookie lookup from an in-memory store. It mirrors each cookie that has a positive
 * max-age and a uri into shared preferences as JSON, with its absolute expiry time. The
 * constructor turns the stored expiries back into remaining max-ages and drops entries that have
 * expired or can't be read. getInstance holds a single instance and replaces it when a different
 * authority is asked for.
 */
package com.briridor.virtuososdk.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The cookie store that the engine's connections share: one instance per authority, kept in
 * memory and written to the authority's shared preferences, so cookies outlive the process.
 * Session cookies (no max-age) are kept in memory only.
 */
public final class SharedCookieStore implements CookieStore {

    private static SharedCookieStore instance;

    private final CookieStore memory = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;
    private final String authority;

    private SharedCookieStore(Context context, String authority) {
        this.authority = authority;
        prefs = context.getSharedPreferences("virtuoso_cookies_" + authority, Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            try {
                JSONObject o = new JSONObject(prefs.getString(key, "{}"));
                HttpCookie cookie = new HttpCookie(o.getString("name"), o.getString("value"));
                // A domain or path stored as null is absent from the JSON, so the null fallback
                // restores it.
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                cookie.setSecure(o.optBoolean("secure"));
                cookie.setVersion(o.optInt("version"));
                // Whole seconds left, by integer division. An expiry 90,500 ms ahead gives 90, and
                // one less than 1,000 ms ahead gives 0 and is deleted.
                long remaining = (o.getLong("expires") - System.currentTimeMillis()) / 1000;
                if (remaining <= 0) {
                    prefs.edit().remove(key).apply();
                    continue;
                }
                cookie.setMaxAge(remaining);
                memory.add(new URI(o.getString("uri")), cookie);
            } catch (Exception e) {
                CnCLogger.Log.w("dropping unreadable stored cookie " + key);
                prefs.edit().remove(key).apply();
            }
        }
    }

    /** The store of the given authority; one instance serves the whole process. */
    public static synchronized SharedCookieStore getInstance(Context context, String authority) {
        // Asking for another authority replaces the instance and loses the old one's in-memory
        // cookies. The new instance reloads only the persisted cookies of its own authority.
        if (instance == null || !instance.authority.equals(authority)) {
            instance = new SharedCookieStore(context.getApplicationContext(), authority);
        }
        return instance;
    }

    /**
     * Cookies with the same domain, path and name share one entry, so a later add overwrites the
     * stored one.
     */
    private static String key(HttpCookie cookie) {
        return cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        // A max-age of 0 deletes the cookie, so its stored entry goes too. A cookie added without
        // a uri stays in memory only.
        if (cookie.getMaxAge() == 0) {
            prefs.edit().remove(key(cookie)).apply();
        } else if (cookie.getMaxAge() > 0 && uri != null) {
            try {
                JSONObject o = new JSONObject()
                        .put("uri", uri.toString()).put("name", cookie.getName()).put("value", cookie.getValue())
                        .put("domain", cookie.getDomain()).put("path", cookie.getPath())
                        .put("secure", cookie.getSecure()).put("version", cookie.getVersion())
                        .put("expires", System.currentTimeMillis() + cookie.getMaxAge() * 1000);
                prefs.edit().putString(key(cookie), o.toString()).apply();
            } catch (JSONException e) {
                CnCLogger.Log.w("could not store cookie " + cookie.getName());
            }
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The stored entry is removed by its key alone, whatever the uri.
        prefs.edit().remove(key(cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // Clears every entry of this authority's preferences file, which this class fills only
        // with cookie entries.
        prefs.edit().clear().apply();
        return memory.removeAll();
    }
}
