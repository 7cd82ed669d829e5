/*
 * License reply wrapping a raw response string. reason and system have getters, but this class
 * itself never assigns them.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

public class LicenseInfoResponse {

    private String reason;
    private final String response;
    private String system;

    public LicenseInfoResponse(final String response) {
        this.response = response;
    }

    public String getReason() {
        return reason;
    }

    public String getResponse() {
        return response;
    }

    public String getSystem() {
        return system;
    }
}
