package com.ixnotec.dragon.toolkit.cloud;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values that the application hands to the server with a connection, in the order given.
 */
final class NmspParam {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    NmspParam(Map<String, ?> values) {
        this.values.putAll(values);
    }

    Enumeration<String> getKeys() {
        return Collections.enumeration(values.keySet());
    }

    /**
     * Null for a name that is not held.
     */
    Object getValue(String key) {
        return values.get(key);
    }
}
