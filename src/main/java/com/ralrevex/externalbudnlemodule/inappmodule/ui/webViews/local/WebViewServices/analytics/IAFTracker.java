package com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A tracker that turns the page's JSON into maps for the app's analytics. A subclass tracks the
 * calls of its own flow; the others do nothing.
 */
public abstract class IAFTracker implements Tracker {

    @Override
    public void trackAction(final String data) throws JSONException {
    }

    @Override
    public void trackError(final String data) throws JSONException {
    }

    @Override
    public void trackScreen(final String data) throws JSONException {
    }

    @Override
    public void trackAction(final String action, final String data) throws JSONException {
    }

    @Override
    public void trackScreen(final String pageName, final String data) throws JSONException {
    }

    /**
     * A JSON object as a map: nested objects become maps and arrays lists. Null or empty data
     * gives an empty map.
     */
    protected static Map<String, Object> jsonToMap(final String data) throws JSONException {
        if (data == null || data.trim().isEmpty()) {
            return new HashMap<>();
        }
        return toMap(new JSONObject(data));
    }

    private static Map<String, Object> toMap(final JSONObject object) throws JSONException {
        final Map<String, Object> map = new HashMap<>();
        final Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(final Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            final List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
