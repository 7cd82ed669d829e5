package com.ralrevex.orionandroid.xcore.gson.langs;

import java.io.Serializable;

/**
 * One language of the language codes file: its ISO 639-1, 639-2/B and 639-2/T codes and its name
 * in that language. Gson fills the fields by their names; Serializable, since the codes are kept
 * in a serialized map.
 */
public class Code implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iso_639_1;
    private String iso_639_2b;
    private String iso_639_2t;
    private String nativeName;

    public String getIso_639_1() {
        return iso_639_1;
    }

    public String getIso_639_2b() {
        return iso_639_2b;
    }

    public String getIso_639_2t() {
        return iso_639_2t;
    }

    public String getNativeName() {
        return nativeName;
    }
}
