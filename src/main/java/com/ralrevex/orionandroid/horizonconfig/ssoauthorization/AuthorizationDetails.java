/*
 * Gson-mapped container for the JSON session and resetParentalPin objects, each holding one SSO
 * flow's URIs, state and token. It is Serializable so it works with Java serialization.
 */
package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthorizationDetails implements Serializable {

    @SerializedName("session")
    private AuthorizationSessionDetails session;

    @SerializedName("resetParentalPin")
    private AuthorizationResetParentalPinDetails resetParentalPin;

    public AuthorizationResetParentalPinDetails getResetParentalPin() {
        return resetParentalPin;
    }

    public AuthorizationSessionDetails getSession() {
        return session;
    }
}
