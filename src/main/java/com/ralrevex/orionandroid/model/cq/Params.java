package com.ralrevex.orionandroid.model.cq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extra query parameters that a feed configured in CQ adds to its requests, in their given order.
 */
public class Params implements Serializable {
    @SerializedName("map")
    private Map<String, String> map;

    public Params(Map<String, String> map) {
        this.map = map == null ? null : new LinkedHashMap<>(map);
    }

    public Map<String, String> getMap() {
        return map;
    }

    /**
     * The parameters; none when the map is absent.
     */
    public Set<Map.Entry<String, String>> getEntries() {
        return map == null ? Collections.<Map.Entry<String, String>>emptySet() : map.entrySet();
    }
}
