/*
 * Parses relative request paths by putting a fixed http host in front so java.net.URL accepts
 * them, then pulls out either the query as a map or the path without its leading slash;
 * validateBaseUrl makes sure a base URL ends in a slash.
 */
package com.ralrevex.m4w.core.utils;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class URLValidatorUtil {

    @NonNull
    private static URL buildUrl(String path) throws MalformedURLException {
        String newPath = path;
        // A path like "videos?page=2" becomes "/videos?page=2"; a null path throws
        // NullPointerException here.
        if (!path.startsWith("/")) {
            newPath = "/" + path;
        }

        return new URL("http://127.0.0.1" + newPath);
    }

    public static HashMap<String, String> getQuery(String urlString) throws MalformedURLException {
        URL url = buildUrl(urlString);
        
        HashMap<String, String> hashMap = new HashMap<>();
        String query = url.getQuery();
        if (StringUtil.isEmpty(query)) {
            return hashMap;
        }

        String keyValuePairs[] = query.split("&");
        for (String pair : keyValuePairs) {
            // Limit -1 keeps empty parts: "a=1&b" gives a→"1" and b→""; a repeated key keeps its
            // last value, and values are not URL-decoded.
            String[] parts = pair.split("=", -1);
            String key = parts[0];
            String value = parts.length > 1 ? parts[1] : "";
            hashMap.put(key, value);
        }

        return hashMap;
    }

    public static String getValidPath(String urlString) throws MalformedURLException {
        URL url = buildUrl(urlString);

        String path = url.getPath();
        // "videos?page=2" yields the path "/videos", returned as "videos"; the query is dropped.
        return path.substring(1);
    }

    public static String validateBaseUrl(String baseUrl)
    {
        if(!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return baseUrl;
    }
}
