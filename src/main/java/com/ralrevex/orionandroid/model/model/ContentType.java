/*
 * Content kinds, each tied to the lowercase string used for it in data.
 */
package com.ralrevex.orionandroid.model.model;

public enum ContentType {
    LINEAR("linear"),
    ON_DEMAND("ondemand"),
    COD("cod");

    ContentType(String value) {
        this.value = value;
    }

    public final String value() {
        return this.value;
    }

    private final String value;

    /**
     * Matching is exact and case-sensitive: "linear" gives LINEAR, but "Linear" or null throws
     * IllegalArgumentException with the input as its message.
     */
    public static ContentType fromValue(String v) {
        for (ContentType c : ContentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
