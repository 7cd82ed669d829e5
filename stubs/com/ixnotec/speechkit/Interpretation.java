package com.ixnotec.speechkit;

import org.json.JSONObject;

/**
 * What the service made of the speech, as the JSON it answered.
 */
public class Interpretation {
    private final JSONObject result;

    public Interpretation(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }
}
