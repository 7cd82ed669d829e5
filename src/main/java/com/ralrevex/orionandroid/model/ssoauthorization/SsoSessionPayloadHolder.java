package com.ralrevex.orionandroid.model.ssoauthorization;

/**
 * The raw body of the SSO authorization response, kept as it came.
 */
public class SsoSessionPayloadHolder {
    private final String payload;

    public SsoSessionPayloadHolder(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
