/*
 * Provider kinds with their data strings.
 */
package com.ralrevex.orionandroid.model.model;

public enum ProviderType {
    COD("COD"),
    STUDIO("Studio"),
    LINEAR("Linear");

    ProviderType(String value) {
        this.value = value;
    }

    public final String value() {
        return this.value;
    }

    private final String value;

    /**
     * Case-sensitive: "COD" gives COD, but the lowercase "cod" used by ContentType throws
     * IllegalArgumentException here.
     */
    public static ProviderType fromValue(String v) {
        for (ProviderType c : ProviderType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
