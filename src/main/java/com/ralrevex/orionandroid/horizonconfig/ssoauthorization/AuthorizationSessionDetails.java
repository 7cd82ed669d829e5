/*
 * Gson-mapped SSO details for the session flow. Unlike the parental PIN reset details, these also
 * carry a deleteSessionUri read from JSON.
 */
package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AuthorizationSessionDetails implements ISsoFlowDetails {

    @SerializedName("authorizationUri")
    public String mAuthorizationUri;

    @SerializedName("deleteSessionUri")
    public String mDeleteSessionUri;

    @SerializedName("redirectUri")
    public String mRedirectUri;

    @SerializedName("state")
    public String mState;

    @SerializedName("validityToken")
    public String mValidityToken;

    @Override
    public String getAuthorizationUri() {
        return mAuthorizationUri;
    }

    @Nullable
    @Override
    public String getDeleteSessionUri() {
        return mDeleteSessionUri;
    }

    @Override
    public String getRedirectUri() {
        return mRedirectUri;
    }

    @Override
    public String getState() {
        return mState;
    }

    @Override
    public String getValidityToken() {
        return mValidityToken;
    }
}
