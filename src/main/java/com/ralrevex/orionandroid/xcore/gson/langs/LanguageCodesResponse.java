/*
 * Wraps a deserialized list of Code entries, which can be read through the public field or through
 * getCodes.
 */
package com.ralrevex.orionandroid.xcore.gson.langs;

import java.io.Serializable;
import java.util.List;

public class LanguageCodesResponse implements Serializable {

    public List<Code>   codes;

    public List<Code> getCodes() {
        return codes;
    }
}
