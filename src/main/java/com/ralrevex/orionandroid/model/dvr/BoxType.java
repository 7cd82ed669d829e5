package com.ralrevex.orionandroid.model.dvr;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The set-top box type of a customer (the session's "stbType"); NONE for a customer without a box.
 */
public enum BoxType {
    @SerializedName("EOS")
    EOS("EOS"),
    @SerializedName("HZN")
    HZN("HZN"),
    @SerializedName("DAWN")
    DAWN("DAWN"),
    @SerializedName("D4A")
    D_4_A("D4A"),
    @SerializedName("NONE")
    NONE("NONE");

    private final String value;

    BoxType(String value) {
        this.value = value;
    }

    public final String value() {
        return value;
    }

    /**
     * Matches the wire value ignoring case; null or an unknown value gives NONE.
     */
    public static BoxType safeValueOf(@Nullable String value) {
        for (BoxType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return NONE;
    }
}
