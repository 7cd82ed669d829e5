package com.ralrevex.orionandroid.model.model;

public enum VodType {
    TVOD("TVOD"),
    SVOD("SVOD"),
    NULL("NULL");

    VodType(String value) {
        this.value = value;
    }

    public final String value() {
        return this.value;
    }

    private final String value;

    /**
     * Exact, case-sensitive match on the stored value. Null or an unknown value gives NULL, the
     * value the VOD type column holds for titles that are neither TVOD nor SVOD.
     */
    public static VodType fromValue(String v) {
        for (VodType c : VodType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        return NULL;
    }
}
