package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.annotation.Nullable;

/**
 * The kind of title card an item opens: a replay of a listing, an item of the MyPrime provider,
 * or another on-demand item.
 */
public enum Type {
    REPLAY("replay"),
    MY_PRIME("myprime"),
    ON_DEMAND("ondemand");

    private final String value;

    Type(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type whose value matches, ignoring case; null for an unknown or missing value.
     */
    @Nullable
    public static Type findByValue(@Nullable String value) {
        for (Type type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
