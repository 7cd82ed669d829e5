package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

/**
 * Error body the backend answers with when the session belongs to another back office.
 */
public class SessionChangeBackOfficeResponse {
    @SerializedName("reason")
    private String reason;
    @SerializedName("system")
    private String system;

    public String getReason() {
        return reason;
    }

    public String getSystem() {
        return system;
    }
}
