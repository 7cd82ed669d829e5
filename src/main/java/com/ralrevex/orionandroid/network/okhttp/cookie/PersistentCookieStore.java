/*
 * Keeps HTTP cookies in an in-memory map from a URI built out of each cookie's domain and path to
 * a set of cookies. It mirrors every added cookie into SharedPreferences as a hex string from
 * SerializableCookie, under the key uri + "|" + name. The constructor rebuilds the map from those
 * entries. Lookups match stored URIs by host suffix and path prefix, and they prune expired
 * cookies from both the map and the preferences. The public methods are synchronized because they
 * share the map.
 */
package com.ralrevex.orionandroid.network.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {
	private static final String LOG_TAG = "PersistentCookieStore";

	/**
	 * Keyed by the normalised URI from buildCookieUri, so cookies set from different request URLs
	 * on the same domain and path share one set.
	 */
	private Map<URI, Set<HttpCookie>> cookies;

	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("cookieStore", Context.MODE_PRIVATE);
		// Must run after prefs is assigned, since loadCookies reads every preference entry.
		loadCookies();
	}

	/**
	 * Construct an URI from a cookie
	 */
	private static URI buildCookieUri(URI uri, HttpCookie cookie) {
		String cookieDomain = cookie.getDomain();
		if (cookieDomain != null) {
			if (cookieDomain.charAt(0) == '.') {
				cookieDomain = cookieDomain.substring(1);
			}
			try {
				// If the URI cannot be built, the request URI is kept as the key.
				uri = new URI(uri.getScheme() == null ? "http" : uri.getScheme(), cookieDomain,
						cookie.getPath() == null ? "/" : cookie.getPath(), null);
			} catch (URISyntaxException e) {
				// fall through
			}
		}
		return uri;
	}

	/**
	 * First gathers cookies from every stored URI whose host and path match the request. It then
	 * drops expired cookies from the result and also from the matching stored sets and their
	 * preference entries. For example, a cookie stored under host example.com and path / matches a
	 * request to api.example.com with path /v1.
	 */
	private List<HttpCookie> findCookies(URI uri) {
		List<HttpCookie> cookieList = new ArrayList<HttpCookie>();
		for (URI storedUri : cookies.keySet()) {
			if (domainMatches(storedUri.getHost(), uri.getHost()) && pathMatches(storedUri.getPath(), uri.getPath())) {
				cookieList.addAll(cookies.get(storedUri));
			}
		}
		if (!cookieList.isEmpty()) {
			Collection<HttpCookie> expired = new ArrayList<HttpCookie>();
			for (Iterator<HttpCookie> i = cookieList.iterator(); i.hasNext(); ) {
				HttpCookie cookie = i.next();
				if (cookie.hasExpired()) {
					expired.add(cookie);
					i.remove();
				}
			}
			if (!expired.isEmpty()) {
				// Repeats the host and path match so that only the sets that fed this result are
				// pruned.
				for (Map.Entry<URI, Set<HttpCookie>> entry : cookies.entrySet()) {
					URI storedUri = entry.getKey();
					if (!domainMatches(storedUri.getHost(), uri.getHost()) || !pathMatches(storedUri.getPath(), uri.getPath())) {
						continue;
					}
					Collection<HttpCookie> removed = new ArrayList<HttpCookie>();
					for (Iterator<HttpCookie> i = entry.getValue().iterator(); i.hasNext(); ) {
						HttpCookie cookie = i.next();
						if (cookie.hasExpired()) {
							removed.add(cookie);
							i.remove();
						}
					}
					if (!removed.isEmpty()) {
						removeCookies(storedUri, removed);
					}
				}
			}
		}
		return cookieList;
	}

	/**
	 * Load all cookies from shared preferences
	 */
	@SuppressWarnings("unchecked")
	private void loadCookies() {
		cookies = new HashMap<URI, Set<HttpCookie>>();

		Map<String, ?> prefsMap = prefs.getAll();
		for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
			// The limit of 2 splits only at the first "|", so any later "|" stays in the cookie
			// name.
			String[] cookieNameParts = entry.getKey().split("\\|", 2);
			// Any failure, such as a key without "|", a bad URI or a non-string value, skips that
			// entry.
			try {
				URI uri = new URI(cookieNameParts[0]);
				String name = cookieNameParts[1];

				HttpCookie cookie = new SerializableCookie().fromHex((CharSequence) entry.getValue());

				if (cookie != null) {
					Set<HttpCookie> storedCookies = cookies.get(uri);
					if (storedCookies == null) {
						storedCookies = new HashSet<HttpCookie>();
						cookies.put(uri, storedCookies);
					}
					storedCookies.add(cookie);
				} else {
					// A value that cannot be decoded has its stored entry deleted, using the name
					// from the key.
					removeCookies(uri, Collections.singletonList(new HttpCookie(name, null)));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Remove cookies from shared preferences
	 */
	private void removeCookies(URI uri, Iterable<HttpCookie> cookies) {
		// Builds the same key as add and commits all removals in one apply.
		SharedPreferences.Editor editor = prefs.edit();
		for (HttpCookie cookie : cookies) {
			editor.remove(uri + "|" + cookie.getName());
		}
		editor.apply();
	}

	/**
	 * Checks whether a host name matches a requested domain.
	 */
	private static boolean domainMatches(String domain, String host) {
		// Domain "example.com" matches host "a.example.com" but not "badexample.com", because the
		// suffix must start with a dot.
		return host.equals(domain) || host.endsWith("." + domain);
	}

	/**
	 * Checks whether a URI path-matches a domain-matched cookie.
	 */
	private static boolean pathMatches(String path, String requestPath) {
		// Path "/api" matches "/api" and "/api/v1" but not "/apix". Path "/a/" matches "/a/b"
		// because it ends in '/'.
		return requestPath.equals(path) || (requestPath.startsWith(path) && path.charAt(path.length() - 1) == '/')
				|| (requestPath.startsWith(path) && requestPath.substring(path.length()).charAt(0) == '/');
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {

		uri = buildCookieUri(uri, cookie);

		// first add the cookie to the cookie store map

		Set<HttpCookie> storedCookies = cookies.get(uri);
		if (storedCookies == null) {
			storedCookies = new HashSet<HttpCookie>();
			cookies.put(uri, storedCookies);
		}
		// HashSet.add keeps an existing equal cookie, so removing it first lets the new value and
		// attributes replace it.
		storedCookies.remove(cookie);
		storedCookies.add(cookie);

		SharedPreferences.Editor editor = prefs.edit();
		// Writing under the same uri and name overwrites the earlier stored value.
		editor.putString(uri + "|" + cookie.getName(), new SerializableCookie().serialize(cookie));
		editor.apply();
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		return findCookies(uri);
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		// Each key is looked up through findCookies, so a cookie stored under a broader path, such
		// as /, is also returned for a narrower key like /a.
		for (URI uri : cookies.keySet()) {
			result.addAll(findCookies(uri));
		}
		return result;
	}

	@Override
	public synchronized List<URI> getURIs() {
		// Sets are never taken out of the map, so URIs whose cookies have all been removed are
		// still listed.
		return new ArrayList<URI>(cookies.keySet());
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		boolean modified = false;

		// The given URI is used as-is, without buildCookieUri, so it must equal a stored key.
		Set<HttpCookie> storedCookies = cookies.get(uri);
		if (storedCookies != null) {
			modified = storedCookies.remove(cookie);
		}

		if (modified) {
			removeCookies(uri, Collections.singletonList(cookie));
		}
		return modified;
	}

	@Override
	public synchronized boolean removeAll() {
		cookies.clear();
		// Clears the whole "cookieStore" preference file.
		prefs.edit().clear().apply();
		return true;
	}
}
