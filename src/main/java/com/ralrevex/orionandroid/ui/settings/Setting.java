/*
 * Maps each setting to a string code and back. The lookup map is filled once in the static block,
 * and get returns null for an unknown code.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.content.Context;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Setting {

    countryCode("COUNTRY_CODE"),
    pinCode("PIN_CODE"),
    dvr("DVR"),
    contentRating("CONTENT_RATING");

    /**
     * Declared before the static block so the map already exists when the block runs after the
     * constants are created.
     */
    private static final Map<String, Setting> codeLookup = new HashMap<String, Setting>(1);

    static {
        for (Setting s : EnumSet.allOf(Setting.class)) {
            codeLookup.put(s.code, s);
        }
    }

    public static final String PREF_NAME = "ORION_PREF_NAME" + 1;
    public static final int MODE = Context.MODE_PRIVATE;

    private final String code;

    Setting(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public static Setting get(String code) {
        return codeLookup.get(code);
    }
}
