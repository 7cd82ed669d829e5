/*
 * Gson-mapped SSO details for the parental PIN reset flow. They are filled from the
 * authorizationUri, redirectUri, state and validityToken JSON fields and exposed through
 * ISsoFlowDetails.
 */
package com.ralrevex.orionandroid.horizonconfig.ssoauthorization;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AuthorizationResetParentalPinDetails implements ISsoFlowDetails {

    @SerializedName("authorizationUri")
    public String mAuthorizationUri;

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
        return null;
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
